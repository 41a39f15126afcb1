package cn.encore.small.library.http;

public interface OnRequestListener {

	int STATE_SUCCESS = 1;
	int STATE_TIMEOUT = 2;
	int STATE_FAIL = 3;

	/**
	 * @param state  STATE_SUCCESS with the parsed object (the raw text when the request has no
	 *               parser), STATE_TIMEOUT, or STATE_FAIL
	 * @param type   Request.TYPE_GET or Request.TYPE_POST
	 */
	void onResponse(String url, int state, Object result, int type);
}
