package com.xy.download.lib.http.callback;

import com.xy.download.lib.http.HttpException;
import com.xy.download.lib.http.ResponseInfo;

/**
 * What a download tells its caller, on the UI thread.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean forceUpdateUI) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
