/*
 * Endpoint addresses for the report, update and location requests, plus the success code that
 * update responses are checked against.
 */
package com.xy.report.http;

public class HttpSetting {
  public static final String SERVER_URL = "";
  public static final String IPQUERY_URL = "http://ip.ws.126.net/ipquery";
  public static final String AD_CONFIG_URL = "http://api.report.example/g_a_l";
  public static final String WITER_LIST_URL = "http://api.report.example/g_w_l";
  public static final String DYNAMIC_UPDATE_URL = "";
  public static final String GAME_UPDATE_URL = "http://api.report.example/app_update";
  public static final String REPORT_WATHER_DATA_URL = "http://statis.report.example/r_w_d";
  public static final String DS_URL = "http://cdn.report.example/at";
  
  /**
   * GameReport treats an update response as usable only when its body's code equals this value.
   */
  public static final int RESULT_CODE_OK = 200;
}
