/*
 * Gathers device details for the pay requests from platform services: resources, Build, Settings,
 * telephony, Wi-Fi, package info and connectivity. Each reader that can fail turns null or any
 * exception into "". The two offline setters store booleans as text in the private deviceInfo
 * preferences file.
 */
package com.xy.allpay.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.encore.small.library.utils.NetWorkUtils;
import cn.encore.small.library.utils.SettingUtils;

/**
 * What the pay requests tell the server about the device. A value the device won't give is "".
 */
public class DeviceInfo {

	public static int getResourceId(Context context, String drawableName) {
		// Returns 0 when the app's package has no drawable of that name.
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getUdid(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return udid == null ? "" : udid;
	}

	public static String getCpu() {
		return Build.CPU_ABI;
	}

	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Uses the current display, so the order follows the orientation: a 720x1280 screen held
		// in landscape gives "1280*720".
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getImsi(Context context) {
		// Telephony reads can throw, for example a SecurityException when the phone-state
		// permission is missing; any such error gives "".
		try {
			return valueOf(getTelephonyManager(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			return valueOf(getTelephonyManager(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return valueOf(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getGameVersion(Context context) {
		try {
			// A missing versionName gives "", the same as a failed package lookup.
			return valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * "wifi", "mobile", or "" without a connection.
	 */
	public static String getNetType(Context context) {
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			return "";
		}
		// Any connected network other than Wi-Fi is reported as "mobile".
		return NetWorkUtils.isWifiConnected(context) ? "wifi" : "mobile";
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void setOfflineMode(Context context, boolean offline) {
		putFlag(context, "offlineMode", offline);
	}

	public static void setOfflineFlag(Context context, boolean offline) {
		putFlag(context, "offlineFlag", offline);
	}

	private static void putFlag(Context context, String key, boolean value) {
		// Each call opens its own SettingUtils and commits at once, writing the flag as "true" or
		// "false".
		SettingUtils settings = new SettingUtils(context, "deviceInfo", Context.MODE_PRIVATE);
		settings.putString(key, String.valueOf(value));
		settings.commitOperate();
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
