/*
 * Serializable holder for one download's settings and progress: source URL, save path, an
 * arbitrary tag, offset, size, a finished flag, and whether to check the network.
 */
package com.zalnolia.lib.library.http.download;

import java.io.Serializable;

/**********************
 * 功能描述：下载的bean
 ************************/
public class DownloadBean implements Serializable {
	private static final long serialVersionUID = 4067553596092978147L;
	
	public boolean checkNetwork = true;
	
	public String downloadUrl;
	public String savePath;
	public Object tag;
	public long downloadOffset;
	public long downloadSize;
	public boolean loadFinish;
}
