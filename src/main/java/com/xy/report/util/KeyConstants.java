/*
 * Holds shared strings for the report SDK: a version tag, key strings, a broadcast action, an
 * intent filter action and intent extra keys. The three key fields are not final, so other code
 * can set them at runtime.
 */
package com.xy.report.util;

public class KeyConstants {

	/**
	 * Written as ad_version into every event that DataReport builds.
	 */
	public static final String SDK_VERSION = "1.0";

	/**
	 * 解压、解密秘钥
	 */
	public static String ENCRYPT_STR = "YOUR_ENCRYPT_KEY";

	/**
	 * 上报加密秘钥
	 */
	public static String REPORT_ENCRYPT_STR = "YOUR_REPORT_ENCRYPT_KEY";

	/**
	 * UM key
	 */
	public static String UM_APP_KEY = "YOUR_UMENG_APP_KEY";

	/**
	 * 跳转界面广播
	 */
	public static final String RECEIVER_START_DYNAMIC_ACTIVITY = "com.start.dynamic.activity.receiver";

	/**
	 * 跳转的界面intent filter
	 */
	public static final String ACTION_DYNAMIC_LOAD_ACTIVITY = "com.action.dynamic.load.activty";
	
	/**
	 * 包名
	 */
	public static final String KEY_PACKAGE_NAME = "keyPackage";
	
	/**
	 * startActivityForResult的requestCode
	 */
	public static final String INTENT_DATA_KEY_REQUESTCODE="requestCode";
	
	/**
	 * startActivityForResult
	 */
	public static final String INTENT_DATA_KEY_ISFORRESULT="isForResult";
}
