/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils.exception), written for this app.
 * A request that failed: an error answer of the server, or an I/O error on the way.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
