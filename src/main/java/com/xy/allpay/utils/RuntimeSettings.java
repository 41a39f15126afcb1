package com.xy.allpay.utils;

import android.content.Context;

import cn.encore.small.library.utils.SettingUtils;

/**
 * Settings of this run, kept where the pay plug-ins can read them.
 */
public class RuntimeSettings {

	public static void setDebugMode(Context context, boolean debug) {
		SettingUtils settings = new SettingUtils(context, "runtime", Context.MODE_PRIVATE);
		settings.putString("debug", String.valueOf(debug));
		settings.commitOperate();
	}
}
