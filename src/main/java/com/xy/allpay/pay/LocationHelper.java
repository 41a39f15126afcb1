/*
 * Finds the user's province and city from an IP lookup and keeps them in the "location"
 * preferences with a timestamp. getLocation answers from that cache while it is under a day old
 * and a callback is given. Otherwise it requests the lookup URL and parses the reply. Any failure
 * reaches the callback as two empty strings. getProvince and getCity only read the cache and never
 * fetch.
 */
package com.xy.allpay.pay;

import android.content.Context;

import cn.encore.small.library.http.HttpConnectManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.SettingUtils;

import com.xy.allpay.callback.LocationCallBack;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取用户地理位置（省份、城市）
 */
public class LocationHelper {
    // 查IP的请求地址
    public static String ipQueryUrl = "http://ip.ws.126.net/ipquery";
    // 缓存超时时间 ： 1天
    private static long cacheDuration = 1000*3600*24l;

    /**
     * 获取用户地址位置信息,保存到缓存供之后使用
     */
    public synchronized static void getLocation(Context context,LocationCallBack callBack) {
        SettingUtils utils = new SettingUtils(context.getApplicationContext(), "location", Context.MODE_PRIVATE);

        String province = utils.getString("province", "");
        String city = utils.getString("city", "");
        // A missing timestamp reads as 0, so an entry without one always counts as stale.
        long lastTime = utils.getLong("time", 0l);

        // A null callback skips the cache and still fetches, which refreshes the stored values.
        // Age is compared with cacheDuration, 1000*3600*24 = 86,400,000 ms.
        if (!province.equals("") && callBack != null && System.currentTimeMillis() - lastTime <= cacheDuration) {
            callBack.onResult(province, city);
        } else {
            // The application context is passed on because the reply handler captures it and uses
            // it after this call returns.
            fetchLocation(context.getApplicationContext(),callBack);
        }
    }

    public synchronized static String getProvince(Context context) {
        return new SettingUtils(context.getApplicationContext(), "location", Context.MODE_PRIVATE).getString("province", "");
    }

    public synchronized static String getCity(Context context) {
        return new SettingUtils(context.getApplicationContext(), "location", Context.MODE_PRIVATE).getString("city", "");
    }

    private synchronized static void fetchLocation(final Context context, final LocationCallBack callBack) {
        String url = LocationHelper.ipQueryUrl;

        // The reply body is decoded as GBK text before parsing.
        TextHttpResponseHandler handler = new TextHttpResponseHandler("GBK") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String city = "";
                String province = "";

                try {
                    if (responseString != null && !responseString.equals("")) {
                        // 响应是包着JSON对象的脚本，截取从第一个"{"开始的部分
                        responseString = responseString.substring(responseString.indexOf("{"), responseString.length());
                        // If the reply has no "{", indexOf gives -1 and substring throws, so the
                        // catch below reports empty values. A missing city or province key also
                        // throws, from getString.
                        JSONObject ipInfo = new JSONObject(responseString);

                        if (ipInfo != null) {
                            city = ipInfo.getString("city");
                            province = ipInfo.getString("province");
                            Log.d("Location", "location info: city:" + city + " province:" + province);

                            if (!"".equals(province) && !"".equals(city)) {
                                // Province names are cut to their first two characters, or to
                                // three for the two listed regions whose names are longer. For
                                // example, 广东省 becomes 广东 and 黑龙江省 becomes 黑龙江.
                                if (province.indexOf("内蒙古") != -1 || province.indexOf("黑龙江") != -1) {
                                    province = province.substring(0, 3);
                                } else {
                                    province = province.substring(0, 2);
                                }

                                // The cache is written only when both values are non-empty.
                                // Otherwise the callback still receives the raw, untrimmed values.
                                SettingUtils utils = new SettingUtils(context, "location", Context.MODE_PRIVATE);
                                utils.putString("province", province);
                                utils.putString("city", city);
                                utils.putLong("time",System.currentTimeMillis());

                                utils.commitOperate();
                            }

                            if (callBack != null) {
                                callBack.onResult(province, city);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onResult("", "");
                        }
                    }

                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onResult("", "");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onResult("", "");
                }
            }

        };

        HttpConnectManager.getInstance().doGet(context, url, new RequestParams(), handler);
    }
}
