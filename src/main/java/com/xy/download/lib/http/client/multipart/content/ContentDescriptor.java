/*
 * An empty marker interface that declares no methods.
 */
package com.xy.download.lib.http.client.multipart.content;

public interface ContentDescriptor {
}
