/*
 * Sends usage events to a report server with the app and device identity plus a stored province
 * and city. onReport reads province and city from the "location" preferences; when either is empty
 * it asks the server for them first, stores them, and then posts anyway. buildJsonData merges each
 * new event into any batch left encrypted in r_w_d.cache, encrypts the whole batch with DESUtils,
 * and sends it. A success reply deletes that file, while a failure writes the batch back through
 * cacheData, so pending events pile up until a post succeeds. onReport must run first, since it
 * sets the shared PKG_PATH.
 */
package com.xy.report.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.encore.small.library.http.OnRequestListener;
import cn.encore.small.library.json.JsonUtils;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.SettingUtils;
import com.xy.report.bean.CacheData;
import com.xy.report.http.HttpReportApi;
import com.xy.report.http.HttpSetting;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {
	private static final String TAG = DataReport.class.getSimpleName();
	/**
	 * Path of the app's files directory, rebuilt by each onReport call and read by buildJsonData
	 * and the post callback to find r_w_d.cache; it is null until onReport has run once.
	 */
	private static String PKG_PATH;
	
	/**发起请求**/
	public static final int EVENT_TYPE_REQUEST = 1;

	/**请求成功**/
	public static final int EVENT_TYPE_REQUEST_SUCCESS = 2;

	/**下载**/
	public static final int EVENT_TYPE_DOWNLOAD = 3;

	/**开始下载**/
	public static final int EVENT_TYPE_START = 4;

	/**下载成功**/
	public static final int EVENT_TYPE_DOWNLOAD_SUCCESS = 5;

	/**创建快捷方式**/
	public static final int EVENT_TYPE_CREATE_SHORTCUT = 6;

	/**展示广告**/
	public static final int EVENT_TYPE_SHOW_AD = 7;

	/**点击广告**/
	public static final int EVENT_TYPE_CLICK_AD = 8;

	/**关闭广告**/
	public static final int EVENT_TYPE_CLOSE_AD = 9;

	/**安装完成**/
	public static final int EVENT_TYPE_INSTALL_COMPLETE = 10;

	/**卸载完成**/
	public static final int EVENT_TYPE_UNINSTALL_COMPLETE = 11;

	/**展示安装引导页**/
	public static final int EVENT_TYPE_SHOW_INSTALL = 12;

	/**请求失败**/
	public static final int EVENT_TYPE_REQUEST_FAIL = 13;

	/**推送网页弹框数量**/
	public static final int EVENT_TYPE_PUSH_NOTICE_WEB_COUNT = 14;

	/**推送应用弹框数量**/
	public static final int EVENT_TYPE_PUSH_NOTICE_APK_COUNT = 15;

	/**推送快捷方式网页数量**/
	public static final int EVENT_TYPE_PUSH_SHORTCUT_WEB_COUNT = 16;

	/**推送快捷方式应用数量**/
	public static final int EVENT_TYPE_PUSH_SHORTCUT_APK_COUNT = 17;

	/**推送网页弹框点击数量**/
	public static final int EVENT_TYPE_PUSH_NOTICE_WEB_CLICK = 18;

	/**推送应用弹框点击数量**/
	public static final int EVENT_TYPE_PUSH_NOTICE_APK_CLICK = 19;


	/**推送应用弹框下载成功**/
	public static final int EVENT_TYPE_PUSH_NOTICE_APK_DOWNLOAD_SUCCESS = 20;

	/**推送快捷方式应用下载成功**/
	public static final int EVENT_TYPE_PUSH_SHORTCUT_APK_DOWNLOAD_SUECCESS = 21;

	/** 数据上报的类别：请求失败 **/
	public static final String FAILTYPE_401 = "401";

	/** 数据上报的类别：打开数据连接失败/数据下载失败 **/
	public static final String FAILTYPE_402 = "402";

	/** 数据上报的类别：APK的MD5校验失败 **/
	public static final String FAILTYPE_403 = "403";
	
	/**数据上报的类别：无网路连接**/
	public static final String FAILTYPE_404="404";
	
	/**数据上报的类别：无内存卡**/
	public static final String FAILTYPE_405="405";

	/** 额外声明参数 **/
	public static final String EXTRAINFO_DEFAULT = "-1";
	
	/**
	 * 上报数据，本地无省市信息时先请求省市信息
	 * @param context
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 */
	public static void onReport(Context context, final int event_type, final String aid) {
		Log.d(TAG, "DataReport->onReport start");
		// A null context throws a RuntimeException, since the package name, preferences and file
		// access all need it.
		if (context == null) {
			Log.e(TAG, "DataReport->onReport params cannot be null!!!");
			throw new RuntimeException("DataReport->onReport params cannot be null !!!");
		}
		PKG_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files/";
		SettingUtils settingUtils = new SettingUtils(context, "location", Context.MODE_PRIVATE);
		String province = settingUtils.getString("province", "");
		String city = settingUtils.getString("city", "");
		// Both values must be present; with either missing, the event waits on a location request
		// and is posted after it even if that request fails.
		if (city.equals("") || province.equals("")) {
			requestLocationInfo(context, event_type, aid);
		} else {
			doPostData(context, province, city, event_type, aid);
		}
	}
	
	/**
	 * 上报数据并附带额外声明参数，物料ID使用默认值
	 * @param context
	 * @param event_type int 事件类型
	 * @param extraKey String 额外声明参数的键
	 * @param extraValue String 额外声明参数的值
	 * @param isRequestFail boolean
	 */
	public static void onReport(Context context, final int event_type, final String extraKey, final String extraValue, final boolean isRequestFail) {
		Log.d(TAG, "DataReport->onReport start");
		
		/**额外声明参数**/
		String extraInfo = "";
		if (!TextUtils.isEmpty(extraKey) && !TextUtils.isEmpty(extraValue)) {
			// extraValue goes in unquoted, so it must already be a JSON value: key "count" with
			// value "3" gives {"count":3}, while a string value needs its own quotes.
			extraInfo = "{\"" + extraKey + "\":" + extraValue + "}";
		}
		
		if (context == null) {
			Log.e(TAG, "DataReport->onReport params cannot be null!!!");
			throw new RuntimeException("DataReport->onReport params cannot be null !!!");
		}
		PKG_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files/";
		SettingUtils settingUtils = new SettingUtils(context, "location", Context.MODE_PRIVATE);
		String province = settingUtils.getString("province", "");
		String city = settingUtils.getString("city", "");
		if (city.equals("") || province.equals("")) {
			// This form always reports EXTRAINFO_DEFAULT as the material ID.
			requestLocationInfo(context, event_type, EXTRAINFO_DEFAULT, extraInfo);
		} else {
			doPostData(context, province, city, event_type, EXTRAINFO_DEFAULT, extraInfo);
		}
	}

	/**
	 * 发送上报数据
	 * @param context
	 * @param province String 省
	 * @param city String 市
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 */
	private static void doPostData(final Context context, final String province, final String city, final int event_type, String aid) {
		doPostData(context, province, city, event_type, aid, "");
	}
	
	/**
	 * 发送上报数据，失败则缓存数据
	 * @param context
	 * @param province String 省
	 * @param city String 市
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 * @param extraInfo String 额外声明参数
	 */
	private static void doPostData(final Context context, final String province, final String city, final int event_type, String aid, String extraInfo) {
		// data is the encrypted batch, which already includes every event read from r_w_d.cache,
		// so caching it on failure keeps the old events along with the new one.
		final String data = buildJsonData(context, province, city, event_type, aid, extraInfo);
		HttpReportApi.dataReport(context, data, new OnRequestListener() {
			@Override public void onResponse(String url, int state, Object result, int type) {
				// Only a String reply in success state is parsed; any other outcome goes straight
				// to the cache branch at the end.
				if (state == OnRequestListener.STATE_SUCCESS && result != null && result instanceof String) {
					int err_code = 0;
					String err_msg = "";
					try {
						String resultStr = (String)result;
						JSONObject jsonObj = new JSONObject(resultStr);
						// err_code arrives as a string; a non-numeric value throws
						// NumberFormatException, which the second catch handles.
						err_code = Integer.valueOf(jsonObj.getString("err_code"));
						err_msg = jsonObj.getString("err_msg");
					} catch (JSONException e) {
						cacheData(context, data);
						e.printStackTrace();
					} catch (Exception e) {
						cacheData(context, data);
						e.printStackTrace();
					}
					// After a parse failure the batch has already been cached and err_code keeps
					// its initial 0, which still goes through this check.
					if (err_code == HttpSetting.RESULT_CODE_OK) {
						Log.d(TAG, "DataReport->doPostData success");
						// The server now holds the whole batch, cached events included, so the
						// cache file is removed to keep them from being sent again.
						String path = PKG_PATH + "r_w_d.cache";
						boolean isDelOk = FileUtil.deleteFile(path);
						if (isDelOk) {
							Log.d(TAG, "DataReport->doPostData delete r_w_d.cache success");
						}
					} else {
						Log.e(TAG, "DataReport->doPostData fail, err_code: " + err_code + " err_msg:" + err_msg);
						cacheData(context, data);
					}
				} else {
					Log.e(TAG, "DataReport->doPostData fail, state: " + state + " result:" + result);
					cacheData(context, data);
				}
			}
		});
	}
	
	/**
	 * 请求省市信息后上报数据
	 * @param context
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 */
	private static void requestLocationInfo(final Context context, final int event_type, final String aid) {
		requestLocationInfo(context, event_type, aid, "");
	}
	
	/**
	 * 请求省市信息并保存，然后上报数据
	 * @param context
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 * @param extraInfo String 额外声明参数
	 */
	private static void requestLocationInfo(final Context context, final int event_type, final String aid, final String extraInfo) {
		HttpReportApi.requestLocation(context, new OnRequestListener() {
			@Override public void onResponse(String url, int state, Object result, int type) {
				String city = "";
				String province = "";
				if (state == OnRequestListener.STATE_SUCCESS && result != null && result instanceof String) {
					String resultStr = (String)result;
					if (!TextUtils.isEmpty(resultStr)) {
						// Text before the first brace is dropped, so a reply like var loc =
						// {"city":"A","province":"B"} is parsed as the object alone; a reply with
						// no brace leaves both values empty.
						int index = resultStr.indexOf("{");
						if (index >= 0) {
							String location = resultStr.substring(index, resultStr.length());
							try {
								JSONObject jsonObj = new JSONObject(location);
								if (jsonObj != null) {
									// getString throws when a key is missing, so a reply with city
									// but no province ends here with city set and province empty.
									city = jsonObj.getString("city");
									province = jsonObj.getString("province");
									Log.d(TAG, "location info: city:" + city + " province:" + province);
									// Only a complete pair is stored, so after an incomplete reply
									// the next onReport asks for the location again.
									if (!"".equals(province) && !"".equals(city)) {
										SettingUtils settingUtils = new SettingUtils(context, "location", Context.MODE_PRIVATE);
										settingUtils.putString("province", province);
										settingUtils.putString("city", city);
										settingUtils.commitOperate();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Runs on every outcome, so the event is reported even when province and city are
				// empty.
				doPostData(context, province, city, event_type, aid, extraInfo);
			}
		});
	}
	
	/**
	 * 构造json数据
	 * @param context
	 * @param province String 省
	 * @param city String 市
	 * @param event_type int 事件类型
	 * @param aid String 物料ID
	 * @param extraInfo String 额外声明参数
	 * @return 加密后的数据
	 */
	private static String buildJsonData(Context context, String province, String city, int event_type, String aid, String extraInfo) {
		Log.d(TAG, "DataReport->buildJsonData start");
		CacheData cacheData = null;
		boolean isExist = FileUtil.isFileExit(PKG_PATH + "r_w_d.cache");
		try {
			if (isExist) {
				// The cache holds ciphertext written by cacheData, so it is decrypted before
				// parsing.
				String jsonStr = FileUtil.readFileData(context, "r_w_d.cache");
				jsonStr = DESUtils.decrypt(jsonStr);
				cacheData = JsonUtils.shareJsonUtils().parseJson2Obj(jsonStr, CacheData.class);
				CacheData.Event event = new CacheData.Event();
				event.ad_version = KeyConstants.SDK_VERSION;
				event.province = province;
				event.city = city;
				event.net_type = Utils.getNetworkType(context);
				event.operator = Utils.getSimNum(context) + "";
				event.event_type = event_type + "";
				event.aid = aid;
				event.extra_info = extraInfo;
				// client_time is in whole seconds: 12,345,678 ms becomes 12345.
				long timestamp = new Date().getTime() / 1000;
				event.client_time = timestamp + "";
				// When the cache could not be parsed into a list, nothing is added here and the
				// block below builds a new batch instead.
				if (cacheData != null && cacheData.list != null) {
					cacheData.list.add(event);
				}
			}
			// no cache, or one that can't be read back: the report starts afresh and replaces it
			if (cacheData == null || cacheData.list == null) {
				// A new batch carries the app and device identity once, with platform fixed to
				// "1", followed by the single new event.
				cacheData = new CacheData();
				cacheData.app_key = Utils.getAppKey(context);
				cacheData.app_id = Utils.getAppId(context);
				cacheData.cid = Utils.getChannelId(context);
				cacheData.udid = Utils.getUDID(context);
				cacheData.platform = "1";
				cacheData.device_brand = Build.BRAND;
				cacheData.device_model = Build.MODEL;
				cacheData.resolution = Utils.getScreenSize(context);
				cacheData.os_version = Build.VERSION.RELEASE;
				
				CacheData.Event event = new CacheData.Event();
				event.ad_version = KeyConstants.SDK_VERSION;
				event.province = province;
				event.city = city;
				event.net_type = Utils.getNetworkType(context);
				event.operator = Utils.getSimNum(context) + "";
				event.event_type = event_type + "";
				event.aid = aid;
				event.extra_info = extraInfo;
				long timestamp = new Date().getTime() / 1000;
				event.client_time = timestamp + "";
				ArrayList<CacheData.Event> list = new ArrayList<CacheData.Event>();
				list.add(event);
				cacheData.list = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception above is only logged, so cacheData reaches this line in whatever state it
		// was left, possibly null.
		String data = CacheData.buildJsonStr(cacheData);
		Log.d(TAG, "DataReport->buildJsonData data: " + data);
		try {
			if (!TextUtils.isEmpty(data)) {
				// DESUtils.encrypt returns null on failure, so data may come back null, and
				// cacheData then skips it because TextUtils.isEmpty treats null as empty.
				data = DESUtils.encrypt(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 未能成功发送数据，则缓存数据
	 * @param context
	 * @param data String 要缓存的json数据
	 */
	private static void cacheData(Context context, String data) {
		Log.d(TAG, "DataReport->cacheData start");
		// Empty or null data is not written, so a failed build leaves any existing cache file as
		// it was.
		if (!TextUtils.isEmpty(data)) {
			Log.d(TAG, "DataReport->cacheLog: " + data);
			// The stored text is the encrypted batch, which buildJsonData decrypts and extends on
			// the next report.
			FileUtil.writeFileData(context, "r_w_d.cache", data);
		}
	}
}
