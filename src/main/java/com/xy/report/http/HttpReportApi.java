/*
 * Builds and sends the three report requests through HttpConnectManager, and each result reaches
 * the caller's OnRequestListener. One is a signed POST of report data, one a GET to the IP
 * location query, and one a POST of channel, version and app key for the update check. The update
 * check's JSON is parsed into GameUpdate.
 */
package com.xy.report.http;

import android.content.Context;

import cn.encore.small.library.http.HttpConnectManager;
import cn.encore.small.library.http.OnRequestListener;
import cn.encore.small.library.http.Request;
import cn.encore.small.library.json.JsonParser;
import cn.encore.small.library.utils.MD5Util;
import com.xy.report.bean.GameUpdate;
import com.xy.report.util.KeyConstants;
import com.xy.report.util.Utils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HttpReportApi {
	
  public static final String PARAM_CID = "cid";// 渠道号
  public static final String PARAM_VERSION = "versionCode";// 版本号
  public static final String PARAM_APPKEY = "appKey";// appkey唯一标识符
  public static final String PARAM_VER = "ver";//游戏版本号
	
  private static final String PARAM_TIMESTAMP = "timestamp";
  private static final String PARAM_STREAM = "stream";
  private static final String PARAM_NONCE = "nonce";
	
  /**
   * Sends reportData with a timestamp, a nonce and an MD5 "sign" that the server can recompute
   * from the same fields.
   */
  public static void dataReport(Context ctx, String reportData, OnRequestListener listener) {
    String url = HttpSetting.REPORT_WATHER_DATA_URL;
    // Seconds since the epoch, so the same value is used in the parameter and in the signature.
    long timestamp = new Date().getTime() / 1000;
    Map<String, String> params = new HashMap<String, String>();
    params.put(PARAM_TIMESTAMP, timestamp+"");
    String data = "";
    try {
      // If encoding fails, the stream parameter is sent empty, and the signature is computed over
      // that same empty value.
      data = URLEncoder.encode(reportData, "UTF-8");
    } catch(Exception e) {
      e.printStackTrace();
    }
    params.put(PARAM_STREAM, data);
    
    // Ranges from 0 to 99998.
    int nonce = new Random().nextInt(99999);
    params.put(PARAM_NONCE, nonce+"");
	 
	// 签名加密
    String[] keyArray = {PARAM_NONCE, PARAM_STREAM, PARAM_TIMESTAMP};
    StringBuffer encrypt_str = new StringBuffer();
    encrypt_str.append(KeyConstants.REPORT_ENCRYPT_STR);
    // Case-insensitive order gives nonce, stream, timestamp, so the signed string is the key
    // constant followed by, for example, "nonce42" + "streama" + "timestamp1000" for nonce 42,
    // data "a" and timestamp 1000.
    Arrays.sort(keyArray, String.CASE_INSENSITIVE_ORDER);	  
    for (int i = 0; i < keyArray.length; i++) {
      if(keyArray[i].equals(PARAM_NONCE)) {
        encrypt_str.append(PARAM_NONCE + nonce);
      } else if(keyArray[i].equals(PARAM_TIMESTAMP)) {
        encrypt_str.append(PARAM_TIMESTAMP + timestamp);
      } else if(keyArray[i].equals(PARAM_STREAM)) {
	    // The URL-encoded data is signed, matching what is put in params.
	    encrypt_str.append(PARAM_STREAM + data);
      }
    }
    params.put("sign", MD5Util.getMD5String(encrypt_str.toString()));
    
    Request request = new Request();
    request.setUrl(url);
    request.setOnRequestListener(listener);
    HttpConnectManager.getInstance(ctx).doPost(request, params);
  }
  
  
	/**
	 * A plain GET with no parser, so the listener receives whatever the manager returns unparsed.
	 */
	public static void requestLocation(Context context, OnRequestListener listener) {
		String url = HttpSetting.IPQUERY_URL;
		Request request = new Request();
		request.setUrl(url);
		request.setOnRequestListener(listener);
		HttpConnectManager.getInstance(context).doGet(request);
	}
	
	/**
	 * 游戏版本更新
	 * @param context
	 * @param listener
	 */
	public static void requestGameUpdateData(Context context, final OnRequestListener listener) {
		String url = HttpSetting.GAME_UPDATE_URL;
		Map<String, String> maps = new HashMap<String, String>();
		String cid = Utils.getChannelId(context);
		String appKey = Utils.getAppKey(context);
		int version = Utils.getVersionCode(context);
		maps.put(PARAM_CID, cid);
		maps.put(PARAM_VERSION, version+"");
		maps.put(PARAM_APPKEY,appKey);
		Request request = new Request();
		request.setUrl(url);
		// The JsonParser makes the listener's object a GameUpdate, which GameReport checks with
		// instanceof.
		request.setParser(new JsonParser(GameUpdate.class));
		request.setOnRequestListener(listener);
		HttpConnectManager.getInstance(context).doPost(request, maps);
	}
	
}
