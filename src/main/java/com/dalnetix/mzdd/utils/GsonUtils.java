/*
 * Turns JSON text into an object of the given class with one shared Gson.
 */
package com.dalnetix.mzdd.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
