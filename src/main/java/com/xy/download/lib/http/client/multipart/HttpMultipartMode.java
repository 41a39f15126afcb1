/*
 * Two multipart modes: STRICT and BROWSER_COMPATIBLE.
 */
package com.xy.download.lib.http.client.multipart;

public enum HttpMultipartMode {
	STRICT,

	BROWSER_COMPATIBLE,
}
