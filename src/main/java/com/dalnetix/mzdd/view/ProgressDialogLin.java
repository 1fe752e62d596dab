/*
 * Progress dialog whose message is set in the constructor and whose cancel handling is tied to the
 * listener given at construction: later listeners are ignored and outside touches never cancel.
 */
package com.dalnetix.mzdd.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogLin extends ProgressDialog {

	private DialogInterface.OnCancelListener cancelListener = null;


	public ProgressDialogLin(Context context, String msg) {
		super(context);

		text(msg);

	}




	/**
	 * Unlike the one-argument form, this constructor shows the dialog at once.
	 */
	public ProgressDialogLin(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		super(context);
		this.cancelListener = cancelListener;
		text(msg);
		show();
	}


	  @Override
	    public void setCanceledOnTouchOutside(boolean cancel) {
	        // The argument is ignored and false is always passed, so a touch outside never
	        // cancels.
	        super.setCanceledOnTouchOutside(false);
	    }
	public void text(String msg) {

		setMessage(msg);
	}

	@Override
	public void setOnCancelListener(OnCancelListener cancelListener) {

		// The argument is ignored; the constructor's listener, possibly null, is registered
		// instead.
		super.setOnCancelListener(this.cancelListener);
	};



	@Override
	public void cancel() {
		// This dismisses without Dialog's cancel step; only the listener given to the constructor is invoked.
		if (cancelListener != null) {
			cancelListener.onCancel(this);
		}
		dismiss();

	}
}
