/*
 * Shows short toasts through one shared Toast, updating its text rather than creating a new Toast
 * on each call.
 */
package com.dalnetix.mzdd.utils;

import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;

public class ToastUtils {
	public static Toast mToast;

	public synchronized static void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
		}
		else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
