/*
 * Checked exception that wraps a download failure's cause for RequestCallBack.onFailure.
 */
package com.xy.download.lib.http;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}
}
