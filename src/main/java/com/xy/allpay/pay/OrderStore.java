/*
 * Keeps payment results in the "ORDER" preferences, keyed by order id. saveOrder keeps the first
 * result stored for an id and ignores later ones until removeOrder deletes it. getAllOrders
 * returns every stored id with its JSON.
 */
package com.xy.allpay.pay;

import android.content.Context;

import cn.encore.small.library.utils.SettingUtils;

import java.util.Map;

public class OrderStore {
	public static void saveOrder(Context context, String resultJson, String orderId) {
		SettingUtils settingUtil = new SettingUtils(context, "ORDER", Context.MODE_PRIVATE);
		String oldResultJson = settingUtil.getString(orderId, null);

		if (oldResultJson == null) {
			settingUtil.putString(orderId, resultJson);
			settingUtil.commitOperate();
		}
	}

	public static void removeOrder(Context context, String orderId) {
		SettingUtils settingUtil = new SettingUtils(context, "ORDER", Context.MODE_PRIVATE);
		settingUtil.remove(orderId);
		settingUtil.commitOperate();
	}

	public static Map<String, ?> getAllOrders(Context context) {
		return new SettingUtils(context, "ORDER", Context.MODE_PRIVATE).getAll();
	}
}
