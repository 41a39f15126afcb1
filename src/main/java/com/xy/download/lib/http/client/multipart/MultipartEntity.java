/*
 * Holds only an empty nested CallBackInfo type, with no fields or behavior.
 */
package com.xy.download.lib.http.client.multipart;

public class MultipartEntity {

	public static class CallBackInfo {
	}
}
