/*
 * Stand-in for the SVProgressHUD library (com.bigkoo.svprogresshud), written for this app.
 * A spinner with a status line over the screen of the given activity, until dismissed.
 */
package com.bigkoo.svprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class SVProgressHUD {

	private static Context owner;
	private static ProgressDialog dialog;

	/** Shows the spinner over context's screen, or changes its status when it already shows there. */
	public static void showWithStatus(Context context, String status) {
		if (dialog == null || owner != context) {
			dismiss(owner);
			owner = context;
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(status);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismiss(Context context) {
		if (dialog != null && owner == context) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			owner = null;
		}
	}
}
