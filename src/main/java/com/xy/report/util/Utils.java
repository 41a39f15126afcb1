/*
 * Collects the app and device values that reports send, mostly by delegating to the allpay
 * helpers: channel id, app key and gid from ProductCache's AppInfo, network type, operator, UDID
 * and resolution. It also gives the external storage state and free space.
 */
package com.xy.report.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.pay.ProductCache;
import com.xy.allpay.utils.ChannelUtils;
import com.xy.allpay.utils.DeviceInfo;
import com.xy.allpay.utils.OperatorUtils;

/**
 * What the reports say about the app and the device: the same values the pay SDK sends.
 */
public class Utils {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free space of the external storage in MB.
	 */
	public static long getSDFreeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, divided by 1024 twice, gives whole megabytes rounded
		// down; for example, 1000 blocks of 4096 bytes is 4,096,000 bytes, which gives 4000 and
		// then 3.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}

	public static String getChannelId(Context context) {
		return ChannelUtils.getChannelId(context);
	}

	public static String getAppKey(Context context) {
		AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);
		// When ProductCache has no AppInfo, the result is an empty string rather than null, and
		// getAppId below does the same.
		return appInfo == null ? "" : appInfo.getAppKey();
	}

	public static String getAppId(Context context) {
		AppInfo appInfo = ProductCache.getInstance().getAppInfo(context);
		return appInfo == null ? "" : appInfo.getGid();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure of the package lookup yields 0 instead of an exception, so a caller
			// can't tell a failed lookup from a version code of 0.
			return 0;
		}
	}

	public static String getNetworkType(Context context) {
		return DeviceInfo.getNetType(context);
	}

	public static int getSimNum(Context context) {
		return OperatorUtils.getOperator(context);
	}

	public static String getUDID(Context context) {
		return DeviceInfo.getUdid(context);
	}

	public static String getScreenSize(Context context) {
		return DeviceInfo.getResolution(context);
	}
}
