/*
 * Reports the Android API level of the running device from Build.VERSION.SDK_INT.
 */
package com.zalnolia.lib.library.utils;

import android.os.Build;

/**********************
 * 功能描述：设备信息工具类
 ************************/
public class DeviceUtils {
	/**
	 * 获取SDK版本
	 * 
	 * @return SDK版本号
	 */
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
