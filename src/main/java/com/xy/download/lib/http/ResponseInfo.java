/*
 * Immutable holder of a finished download's result, such as the saved File.
 */
package com.xy.download.lib.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
