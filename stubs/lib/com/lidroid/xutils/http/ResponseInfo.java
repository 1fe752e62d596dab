/*
 * Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http), written for this app.
 * What a successful request gives: the body as a String, or the downloaded File.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
