/*
 * Describes one call through HttpConnectManager: the URL, an optional JsonParser applied to a
 * successful answer, and the listener told the outcome. TYPE_GET and TYPE_POST are passed back to
 * that listener as the call's type.
 */
package cn.encore.small.library.http;

import cn.encore.small.library.json.JsonParser;

public class Request {

	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;

	private String url;
	private JsonParser parser;
	private OnRequestListener onRequestListener;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JsonParser getParser() {
		return parser;
	}

	public void setParser(JsonParser parser) {
		this.parser = parser;
	}

	public OnRequestListener getOnRequestListener() {
		return onRequestListener;
	}

	public void setOnRequestListener(OnRequestListener onRequestListener) {
		this.onRequestListener = onRequestListener;
	}
}
