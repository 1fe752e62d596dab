/*
 * Reads and writes single values in the app's private SharedPreferences file named by SP_NAME.
 * Each getter opens the file with getSp and returns the stored value, or the given default when
 * the key is absent. Each putter edits one key and commits it before returning.
 */
package com.dalnetix.mzdd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide settings file. Its keys are listed in Constants (plus the playback keys
 * "isPause" and "currMusicName"). Every put commits at once.
 */
public class SharedPreferencesUtils {

	private static final String SP_NAME = "config";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; every call looks the file up by name
	 * again.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call returns a fresh editor whose changes are lost unless the caller commits or applies
	 * it.
	 */
	public static SharedPreferences.Editor getEdit(Context context) {
		return getSp(context).edit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is dropped
		// here.
		getEdit(context).putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getEdit(context).putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getEdit(context).putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getSp(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getEdit(context).putLong(key, value).commit();
	}
}
