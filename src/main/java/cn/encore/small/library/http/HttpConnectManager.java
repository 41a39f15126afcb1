/*
 * Shares one AsyncHttpClient across the process through a lazily created singleton, and turns its
 * byte answers into calls on a Request's OnRequestListener. The Request-based doGet and doPost
 * build their handler with listenerHandler, which decodes the body with charset() and, on success,
 * runs it through the request's JsonParser when one is set. Those two methods send the context
 * stored by getInstance(Context), which stays null until that overload has been called. The
 * Context-taking overloads skip the listener path and pass the caller's own handler straight to
 * the client.
 */
package cn.encore.small.library.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * One asynchronous HTTP client for the whole process. Answers come back on the thread that made
 * the request.
 */
public class HttpConnectManager {

	/**
	 * Created on the first getInstance call; both overloads lock on the class, so two threads
	 * cannot create two managers.
	 */
	private static HttpConnectManager instance;

	private final AsyncHttpClient client = new AsyncHttpClient();
	private Context context;

	public static synchronized HttpConnectManager getInstance() {
		if (instance == null) {
			instance = new HttpConnectManager();
		}
		return instance;
	}

	public static synchronized HttpConnectManager getInstance(Context context) {
		// Keeps the application context rather than the caller's, so the process-wide manager
		// never holds on to an Activity; each call replaces the context stored before.
		getInstance().context = context.getApplicationContext();
		return instance;
	}

	public void doPost(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(context, url, params, handler);
	}

	public void doGet(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(context, url, params, handler);
	}

	public void doPost(Request request, Map<String, String> params) {
		client.post(context, request.getUrl(), new RequestParams(params), listenerHandler(request, Request.TYPE_POST));
	}

	public void doGet(Request request) {
		client.get(context, request.getUrl(), listenerHandler(request, Request.TYPE_GET));
	}

	/**
	 * Hands the answer, as text in the charset its Content-Type names (UTF-8 when it names none),
	 * to the request's listener.
	 */
	private AsyncHttpResponseHandler listenerHandler(final Request request, final int type) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String text = TextHttpResponseHandler.getResponseString(responseBody, charset(headers));
				// Only a successful answer reaches the parser; if parsing fails, JsonUtils returns
				// null and the listener gets null with STATE_SUCCESS.
				notify(OnRequestListener.STATE_SUCCESS, request.getParser() == null ? text : request.getParser().parse(text));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				// Read timeouts and connect timeouts both count as STATE_TIMEOUT; any other
				// throwable gives STATE_FAIL, with the body as unparsed text.
				boolean timeout = throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException;
				notify(timeout ? OnRequestListener.STATE_TIMEOUT : OnRequestListener.STATE_FAIL,
						TextHttpResponseHandler.getResponseString(responseBody, charset(headers)));
			}

			private void notify(int state, Object result) {
				// A request without a listener is still sent, and its answer is dropped here.
				if (request.getOnRequestListener() != null) {
					request.getOnRequestListener().onResponse(request.getUrl(), state, result, type);
				}
			}
		};
	}

	private static String charset(Header[] headers) {
		// headers may be null, which the loop condition checks before any index. For
		// "Content-Type: text/html; charset=GBK" the result is GBK; the first element that carries
		// a charset wins.
		for (int i = 0; headers != null && i < headers.length; i++) {
			if (headers[i].getName().equalsIgnoreCase("Content-Type")) {
				for (HeaderElement element : headers[i].getElements()) {
					NameValuePair charset = element.getParameterByName("charset");
					if (charset != null) {
						return charset.getValue();
					}
				}
			}
		}
		return AsyncHttpResponseHandler.DEFAULT_CHARSET;
	}
}
