package com.xy.download.lib;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.xy.download.lib.http.HttpException;
import com.xy.download.lib.http.ResponseInfo;
import com.xy.download.lib.http.callback.RequestCallBack;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a URL into a file. With isResume, what the file already holds is kept and the rest is
 * asked for with a Range request; without it, the file is started anew.
 */
public class FinalHttp {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void download(String url, String target, boolean isResume, final RequestCallBack<File> callBack) {
		File file = new File(target);
		if (!isResume) {
			file.delete();
		}
		client.get(url, new RangeFileAsyncHttpResponseHandler(file) {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				callBack.onLoading(totalSize, bytesWritten, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				callBack.onSuccess(new ResponseInfo<File>(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
				callBack.onFailure(new HttpException(throwable), "statusCode:" + statusCode + " " + throwable);
			}
		});
	}
}
