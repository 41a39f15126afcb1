/*
 * Sends payment-server requests built from caller arguments and device details such as IMEI, IMSI,
 * MAC, model and channel id. Each request bean is serialized to JSON, logged in plain form,
 * encrypted with DESUtils and posted as the single form field "stream" to a URL read from ApiUrls
 * or ErrorReportSettings. init and createOrder parse the reply and report through their callbacks.
 * createOrder may also keep the plain request locally. The update path keeps the encrypted payload
 * in OrderStore until the server accepts it, and reissueOrder posts a caller-supplied JSON string
 * to the fill-orders endpoint. reportError sends and forgets.
 */
package com.xy.allpay.api;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cn.encore.small.library.http.HttpConnectManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cn.encore.small.library.json.JsonUtils;
import com.xy.report.util.DESUtils;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.SettingUtils;

import com.xy.allpay.pay.OrderStore;
import com.xy.allpay.bean.CreateRequest;
import com.xy.allpay.bean.Init;
import com.xy.allpay.bean.InitRequest;
import com.xy.allpay.bean.RequestErrorMsg;
import com.xy.allpay.bean.SmsOrder;
import com.xy.allpay.bean.UpdateOrderRequest;
import com.xy.allpay.callback.InitHttpCallBack;
import com.xy.allpay.callback.OrderCallback;
import com.xy.allpay.callback.ReissueOrderCallBack;
import com.xy.allpay.setting.ErrorReportSettings;
import com.xy.allpay.utils.ChannelUtils;
import com.xy.allpay.utils.DeviceInfo;
import com.xy.allpay.utils.MmCidUtils;
import com.xy.allpay.utils.OperatorUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayApi {

	/**
	 * Registers the app with the server. The callback may be null, and then the result is dropped.
	 * Otherwise exactly one of onSuccess or onFail is called per reply.
	 */
	public static void init(final Activity activity, int cpid, String appkey, String appsecret, String province, String city,
	        String payTypes, final InitHttpCallBack callback) {
		
		String url = ApiUrls.initUrl;
		InitRequest request = new InitRequest();

		request.setApp_key(appkey);
		request.setApp_secret(appsecret);
		request.setPackage_name(DeviceInfo.getPackageName(activity.getApplicationContext()));
		request.setUdid(DeviceInfo.getUdid(activity.getApplicationContext()));
		request.setCid(ChannelUtils.getCid(activity.getApplicationContext()));

		request.setBrand(android.os.Build.BRAND);
		request.setModel(android.os.Build.MODEL);
		request.setCpu(DeviceInfo.getCpu());
		request.setResolution(DeviceInfo.getResolution(activity));
		request.setOs(android.os.Build.VERSION.RELEASE);
		request.setVersion("1.3.0");
		request.setCpid(cpid);
		request.setImsi(DeviceInfo.getImsi(activity.getApplicationContext()));
		request.setSim(OperatorUtils.getSim(activity.getApplicationContext()));
		request.setPay_type(payTypes);

		request.setProvince(province);
		request.setCity(city);
		request.setImei(DeviceInfo.getImei(activity.getApplicationContext()));
		request.setMac(DeviceInfo.getMac(activity.getApplicationContext()));
		request.setGame_version(DeviceInfo.getGameVersion(activity.getApplicationContext()));

		// mm_cid is set only when getMmCid returns a non-null, non-empty string. Otherwise the
		// field stays unset on the request.
		if (MmCidUtils.getMmCid(activity) != null && !MmCidUtils.getMmCid(activity).equals("")) {
			request.setMm_cid(MmCidUtils.getMmCid(activity));
		}

		String jsonRequest = JsonUtils.shareJsonUtils().parseObj2Json(request);
		Log.d("HttpConnectManager", "encrypt Before :" + jsonRequest);

		// The encrypted text, not the JSON, is what travels, and it is the only field in the POST
		// body.
		String json = DESUtils.encrypt(jsonRequest);

		RequestParams params = new RequestParams();
		params.put("stream", json);

		// parseResponse turns the raw body into an Init, and the library passes that object to
		// onSuccess or onFailure as the response argument, hence the casts.
		HttpConnectManager.getInstance().doPost(activity, url, params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (Init) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (Init) response);
			}

			@Override
			protected Object parseResponse(String response, boolean isFailure) throws Throwable {
				return parseInit(response, isFailure);
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Init response) {
				if (callback != null) {
					// The message joins the status code and throwable text, using "null" when
					// there is no throwable, e.g. "statusCode:500 throwable:null".
					callback.onFail("statusCode:" + statusCode + " throwable:" + (throwable == null ? "null" : throwable
					        .toString()));
				}
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, Init response) {
				if (callback != null) {
					// A successful HTTP reply still counts as a failure unless the parsed Init has
					// data and code 200. A null parse result gives the fixed parse-failure text
					// instead of the server message.
					if (response != null && response.getData() != null && response.getCode() == 200) {
						callback.onSuccess(response);
					} else {
						callback.onFail(response == null ? "对象解析失败" : response.getMsg());
					}
				}
			}

			protected Init parseInit(String response, boolean isFailure) throws Throwable {
				// A null or empty body yields null instead of a parse exception, and handleSuccess
				// turns that into onFail.
				return response != null && !response.equals("") ? JsonUtils.shareJsonUtils().parseJson2Obj(response,
				        Init.class) : null;

			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
				Log.d("newHttp", "onRetry retryNo:" + retryNo);
			}

		});

	}

	/**
	 * Creates an order on the server. Unlike init, onFail here also receives a code, taken from
	 * the server when the body parsed and from the HTTP status otherwise.
	 */
	public static void createOrder(final Activity activity, String app_id, String province, String city,
	        int cpid, int price, String extra, String payType, int pid, String ntoid, final OrderCallback callback) {
		String url = ApiUrls.createOrderUrl;

		CreateRequest request = new CreateRequest();
		request.setApp_id(app_id);

		request.setBrand(android.os.Build.BRAND);
		request.setModel(android.os.Build.MODEL);
		request.setCpu(DeviceInfo.getCpu());
		request.setResolution(DeviceInfo.getResolution(activity));
		request.setOs(android.os.Build.VERSION.RELEASE);
		request.setVersion("1.3.0");
		request.setImsi(DeviceInfo.getImsi(activity.getApplicationContext()));
		request.setSim(OperatorUtils.getSim(activity.getApplicationContext()));

		request.setPackage_name(DeviceInfo.getPackageName(activity.getApplicationContext()));
		request.setUdid(DeviceInfo.getUdid(activity.getApplicationContext()));
		request.setCid(ChannelUtils.getCid(activity));
		request.setImei(DeviceInfo.getImei(activity));
		request.setMac(DeviceInfo.getMac(activity));

		request.setVersion("1.3.0");
		request.setGame_version(DeviceInfo.getGameVersion(activity.getApplicationContext()));

		request.setProvince(province);
		request.setCity(city);
		request.setCpid(cpid);
		request.setNet_type(DeviceInfo.getNetType(activity.getApplicationContext()));
		request.setPrice(price);
		request.setExData(extra);
		request.setPid(pid);
		request.setPay_type(payType);
		// Creation time in whole seconds, e.g. 1500999 ms becomes 1500.
		request.setCreated(System.currentTimeMillis() / 1000);
		if (MmCidUtils.getMmCid(activity) != null && !MmCidUtils.getMmCid(activity).equals("")) {
			request.setMm_cid(MmCidUtils.getMmCid(activity));
		}
		// ntoid is sent only when non-empty, and the same test decides in saveOfflineOrder whether
		// the plain request is stored.
		if (ntoid != null && !ntoid.equals("")) {
			request.setNtoid(ntoid);
		}

		String jsonRequest = JsonUtils.shareJsonUtils().parseObj2Json(request);
		Log.d("HttpConnectManager", "encrypt Before :" + jsonRequest);

		final String stream = DESUtils.encrypt(jsonRequest);
		// Saving happens before the POST, so the local copy exists even when the request later
		// fails.
		saveOfflineOrder(activity, ntoid, jsonRequest);

		RequestParams params = new RequestParams();
		params.put("stream", stream);

		HttpConnectManager.getInstance().doPost(activity, url, params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			        Object response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (SmsOrder) response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (SmsOrder) response);
			}

			@Override
			protected Object parseResponse(String response, boolean isFailure) throws Throwable {
				return parseSmsOrder(response, isFailure);
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			        SmsOrder response) {
				if (callback != null) {
					// On HTTP failure the status code is passed both as the code and inside the
					// message text.
					callback.onFail(statusCode, "statusCode:" + statusCode + " throwable:" + (throwable == null ? "null"
					        : throwable.toString()));
				}
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, SmsOrder response) {
				if (callback != null) {
					if (response != null && response.getData() != null && response.getCode() == 200) {
						callback.onSuccess(response);
					} else {
						// Example: HTTP 200 with body code 500 gives onFail(500, server msg), and
						// an unparsable body gives onFail(200, fixed parse-failure text).
						callback.onFail(response != null ? response.getCode() : statusCode, 
								response == null ? "对象解析失败" : response.getMsg());
					}
				}
			}

			protected SmsOrder parseSmsOrder(String response, boolean isFailure) throws Throwable {
				return response != null && !response.equals("") ? JsonUtils.shareJsonUtils().parseJson2Obj(response,
				        SmsOrder.class) : null;
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
				Log.d("newHttp", "onRetry retryNo:" + retryNo);
			}

		});

	}

	/**
	 * Writes the unencrypted JSON into the "offLineOrder" preferences under the fixed key "Ntoid",
	 * so each save replaces the previous value. Nothing is written when ntoid is null or empty.
	 */
	private static void saveOfflineOrder(Activity activity, String ntoid, String jsonRequest) {

		Log.e("HttpConnectManager", "save off-line data...");
		if (ntoid != null && !ntoid.equals("")) {
			Log.e("HttpConnectManager", "save off-line data success");

			SettingUtils set = new SettingUtils(activity, "offLineOrder", Context.MODE_PRIVATE);
			set.putString("Ntoid", jsonRequest);
			set.commitOperate();
		} else {
			Log.e("HttpConnectManager", " online pay");
		}

	}

	/**
	 * Packs the arguments into an UpdateOrderRequest and delegates to sendUpdateOrder, which also
	 * serves callers holding a ready-made request.
	 */
	public static void updateOrder(final Activity activity, String appId, String channelId, long created, String oid,
	        int payType, int pid) {

		UpdateOrderRequest request = new UpdateOrderRequest();

		request.setApp_id(appId);
		request.setCid(channelId);
		request.setCreated(created);
		request.setOid(oid);
		request.setPay_type(payType);
		request.setPid(pid);

		sendUpdateOrder(activity, request);

	}

	/**
	 * Posts an order update and keeps OrderStore in step with the outcome, keyed by the request's
	 * oid. It is static synchronized, so concurrent callers lock on the PayApi class.
	 */
	public static synchronized void sendUpdateOrder(final Activity activity, final UpdateOrderRequest request) {

		String url = ApiUrls.updateOrderUrl;

		String jsonRequest = JsonUtils.shareJsonUtils().parseObj2Json(request);
		Log.d("HttpConnectManager", "encrypt Before :" + jsonRequest);
		final String stream = DESUtils.encrypt(jsonRequest);

		RequestParams params = new RequestParams();
		params.put("stream", stream);

		HttpConnectManager.getInstance().doPost(activity, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject jsonObject;
				try {
					// A null body changes nothing. A body that is not JSON or lacks an int "code"
					// throws, which is only printed, and OrderStore is left as it was.
					if (responseString != null) {
						jsonObject = new JSONObject(responseString);
						int code = jsonObject.getInt("code");
						if (code != 200) {
							// server rejected the update: keep it stored for a later retry
							OrderStore.removeOrder(activity.getApplicationContext(), request.getOid());
							OrderStore.saveOrder(activity.getApplicationContext(), stream, request.getOid());
						} else {
							// Accepted update: any stored copy for this oid is dropped.
							OrderStore.removeOrder(activity.getApplicationContext(), request.getOid());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On a transport failure the encrypted stream is saved without a prior removal,
				// unlike the rejected-code branch.
				OrderStore.saveOrder(activity.getApplicationContext(), stream, request.getOid());
			}

		});
	}

	/**
	 * Sends an error report to the URL held by ErrorReportSettings and returns at once when none
	 * is configured. Both response handlers are empty, so the outcome is neither logged nor
	 * stored.
	 */
	public static void reportError(final Activity activity, String app_id, String province, String city,
	        int cpid, int price, String extra, String payType, int pid, int code, String error) {

		String url = ErrorReportSettings.getReportUrl(activity.getApplicationContext());

		if (url == null || url.equals(""))
			return;

		RequestErrorMsg request = new RequestErrorMsg();
		request.setApp_id(app_id);

		request.setBrand(android.os.Build.BRAND);
		request.setModel(android.os.Build.MODEL);
		request.setCpu(DeviceInfo.getCpu());
		request.setResolution(DeviceInfo.getResolution(activity));
		request.setOs(android.os.Build.VERSION.RELEASE);
		request.setVersion("1.3.0");
		request.setImsi(DeviceInfo.getImsi(activity.getApplicationContext()));
		request.setSim(OperatorUtils.getSim(activity.getApplicationContext()));

		request.setPackage_name(DeviceInfo.getPackageName(activity.getApplicationContext()));
		request.setUdid(DeviceInfo.getUdid(activity.getApplicationContext()));
		request.setCid(ChannelUtils.getCid(activity));
		request.setImei(DeviceInfo.getImei(activity));
		request.setMac(DeviceInfo.getMac(activity));

		request.setVersion("1.3.0");
		request.setGame_version(DeviceInfo.getGameVersion(activity.getApplicationContext()));

		request.setProvince(province);
		request.setCity(city);
		request.setCpid(cpid);
		request.setNet_type(DeviceInfo.getNetType(activity.getApplicationContext()));
		request.setPrice(price);
		request.setPid(pid);
		request.setPay_type(payType);
		// Seconds since the epoch, computed as in createOrder.
		request.setCreated(System.currentTimeMillis() / 1000);

		// The error text and code are the only fields that createOrder's request does not carry.
		request.setErrorMsg(error);
		request.setCode(code);

		String jsonRequest = JsonUtils.shareJsonUtils().parseObj2Json(request);
		Log.d("HttpConnectManager", "encrypt Before :" + jsonRequest);

		final String stream = DESUtils.encrypt(jsonRequest);

		RequestParams params = new RequestParams();
		params.put("stream", stream);

		HttpConnectManager.getInstance().doPost(activity, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

			}
		});
	}

	/**
	 * Posts the given JSON, in the same plain form saveOfflineOrder stores, encrypted to the
	 * fill-orders endpoint. Any successful HTTP reply counts as success, whatever its body says.
	 */
	public static void reissueOrder(final Activity activity, String jsonRequest, final ReissueOrderCallBack callback) {

		String url = ApiUrls.fillOrdersUrl;

		Log.e("HttpConnectManager", "encrypt Before :" + jsonRequest);

		final String stream = DESUtils.encrypt(jsonRequest);

		RequestParams params = new RequestParams();
		params.put("stream", stream);
		// Exceptions thrown by doPost are printed and swallowed, so in that case the callback may
		// get neither result.
		try {
			HttpConnectManager.getInstance().doPost(activity, url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
					
					// Only the status code reaches the callback, and the body is not parsed.
					callback.onSuccess(statusCode);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
					// The raw body, possibly null, goes to the callback along with the status.
					callback.onFail(statusCode, rawJsonData);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
