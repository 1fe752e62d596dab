package com.dalnetix.mzdd.view;

import android.content.Context;

/**
 * The progress dialog of the account, search and upload screens. It is ProgressDialogLin under
 * the name those screens use, with the message left empty until setMessage. As in
 * ProgressDialogLin, setCanceledOnTouchOutside always stays false; back still closes it.
 */
public class CustomProgressDialog extends ProgressDialogLin {

	public CustomProgressDialog(Context context) {
		super(context, "");
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
