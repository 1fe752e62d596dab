package com.dalnetix.mzdd.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dalnetix.mzdd.MyApplication;

/**
 * Logcat output of the app. Nothing is written unless the installed app is debuggable; MLog
 * asks the same question through isDebuggable().
 */
public class LogUtils {

	private static final String TAG = "mzdd";

	public static boolean isDebuggable() {
		MyApplication app = MyApplication.getInstance();
		return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void i(String msg) {
		if (isDebuggable())
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebuggable())
			Log.e(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebuggable())
			Log.d(TAG, msg);
	}
}
