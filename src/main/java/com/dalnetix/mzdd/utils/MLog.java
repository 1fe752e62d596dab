/*
 * Logs through android.util.Log at error level under tags made from one prefix. e, i and o write
 * only when LogUtils.isDebuggable() is true.
 */
package com.dalnetix.mzdd.utils;

import android.util.Log;

public class MLog {

	private static final String Name = "lyd";

	public static void e(String msg) {
		if (LogUtils.isDebuggable())
			Log.e(Name + "-测试", msg);
	}

	public static void i(String msg) {
		if (LogUtils.isDebuggable())
			Log.e(Name + "-网络", msg);
	}

	public static void o(String msg) {
		if (LogUtils.isDebuggable())
			Log.e(Name + "-操作", msg);
	}

	/**
	 * Not gated by isDebuggable. Splits text into 3000-char pieces: 7000 chars logs 3000, then
	 * recurses on the other 4000 to log 3000 and 1000.
	 */
	public static void showLogCompletion(String logContent) {
		if (logContent.length() > 3000) {
			Log.e(Name + "-分段", logContent.substring(0, 3000) + "");
			if (logContent.length() - 3000 > 3000) {
				showLogCompletion(logContent.substring(3000,
						logContent.length()));
			} else {
				Log.e(Name + "-分段",
						logContent.substring(3000, logContent.length()) + "");
			}
		} else {
			Log.e(Name + "-分段", logContent + "");
		}
	}
}
