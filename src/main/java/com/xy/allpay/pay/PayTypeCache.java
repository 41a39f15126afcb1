/*
 * Holds the pay type settings as JSON in the "proiority" preferences and as one parsed
 * SmsOrder.PayType in memory. Reads prefer the stored JSON and fall back to the pay types inside
 * ProductCache's app info. The parsed object is reused until savePayType replaces the JSON.
 */
package com.xy.allpay.pay;

import android.app.Activity;
import android.content.Context;

import cn.encore.small.library.json.JsonUtils;
import cn.encore.small.library.utils.SettingUtils;

import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.bean.SmsOrder;

public class PayTypeCache {
    public static PayTypeCache instance;
    private SmsOrder.PayType payType;
    public long timestamp = 0;

    /**
     * Lazy singleton, synchronized so that two threads cannot create separate instances. The
     * public instance field is null until the first call.
     */
    public static synchronized PayTypeCache getInstance() {
        if (instance == null) {
            instance = new PayTypeCache();
        }

        return instance;
    }

    public void savePayTypesJson(Context context, String json) {
        // Null or empty JSON is ignored, so any earlier stored value stays in place.
        if (json == null || json.equals("")) {
            return;
        }

        SettingUtils settingUtil = new SettingUtils(context, "proiority", Context.MODE_PRIVATE);
        settingUtil.putString("proiorityJson", json);
        settingUtil.commitOperate();
    }

    public String getPayTypesJson(Context context) {
        // The JSON stored by savePayTypesJson, else the value from the app info in ProductCache.
        String json = new SettingUtils(context, "proiority", Context.MODE_PRIVATE).getString("proiorityJson", "");
        return json.equals("") ? readPayTypesFromAppInfo(context) : json;
    }

    public SmsOrder.PayType getPayType(Context context) {
        String payTypes = getPayTypesJson(context);

        // Empty means neither the stored JSON nor the app info gave a value;
        // readPayTypesFromAppInfo returns null in that case.
        if (payTypes == null || "".equals(payTypes)) {
            return null;
        } else {
            // The cached object is returned while JSON is still found. A parse failure leaves it
            // null, and the next call parses again.
            if (payType != null) {
                return payType;
            }

            try {
                payType = JsonUtils.shareJsonUtils().parseJson2Obj(payTypes,SmsOrder.PayType.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return payType;
        }
    }

    public void savePayType(Activity activity, SmsOrder.PayType type) {
        if (type != null) {
            // The cached object is cleared first, so the getPayType call below parses the new JSON
            // instead of returning the old object.
            payType = null;

            String payTypeJson = JsonUtils.shareJsonUtils().parseObj2Json(type);

            getInstance().savePayTypesJson(activity.getApplicationContext(), payTypeJson);
            getInstance().getPayType(activity.getApplicationContext());
        }
    }

    public String readPayTypesFromAppInfo(Context context) {
        AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);

        // Null app info, or pay types that serialize to an empty string, give null.
        if (appInfo != null) {
            SmsOrder.PayType payTypes = appInfo.getPayTpyes();
            String payTypeJson = JsonUtils.shareJsonUtils().parseObj2Json(payTypes);

            if (payTypeJson != null && !payTypeJson.equals("")) {
                return payTypeJson;
            }
        }

        return null;
    }
}
