/*
 * Stand-in for the camera SDK's log helper (com.muzhi.camerasdk.LogUtils), written for this app.
 */
package com.muzhi.camerasdk;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "camerasdk";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
