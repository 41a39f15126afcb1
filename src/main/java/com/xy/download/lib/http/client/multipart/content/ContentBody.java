/*
 * A multipart body part that can receive the entity's callback info, write its content to a
 * stream, and report a filename.
 */
package com.xy.download.lib.http.client.multipart.content;

import com.xy.download.lib.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
	void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);

	void writeTo(OutputStream out) throws IOException;

	String getFilename();
}
