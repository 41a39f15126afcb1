/*
 * Saves and reads the error-report URL, on/off flag and time in the private errorReport
 * preferences file.
 */
package com.xy.allpay.setting;

import android.content.Context;

import cn.encore.small.library.utils.SettingUtils;

/**
 * The error-report settings the pay server hands out with init.
 */
public class ErrorReportSettings {

	private static final String NAME = "errorReport";

	public static void saveReportConfig(Context context, String url, boolean isReport, long time) {
		SettingUtils settings = new SettingUtils(context, NAME, Context.MODE_PRIVATE);
		settings.putString("url", url);
		// The flag is stored as text. isReportEnabled parses it back: only "true" in any letter
		// case counts as on, and a missing entry reads as "false".
		settings.putString("isReport", String.valueOf(isReport));
		settings.putLong("time", time);
		settings.commitOperate();
	}

	public static boolean isReportEnabled(Context context) {
		return Boolean.parseBoolean(new SettingUtils(context, NAME, Context.MODE_PRIVATE).getString("isReport", "false"));
	}

	public static String getReportUrl(Context context) {
		return new SettingUtils(context, NAME, Context.MODE_PRIVATE).getString("url", null);
	}
}
