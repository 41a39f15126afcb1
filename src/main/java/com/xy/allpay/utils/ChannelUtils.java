/*
 * Reads channel settings from the application's manifest meta-data through getValue, which turns
 * any stored value into its string form. The boolean getters parse that string, and
 * getForcedPayType parses it as an int. getEncryptedString loads a text value from the assets
 * folder instead.
 */
package com.xy.allpay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Scanner;

/**
 * The channel's settings, read from the manifest's meta-data (ALLPAY_*). A setting that is absent
 * reads as null, false or -1.
 */
public class ChannelUtils {

	public static String getCid(Context context) {
		return getValue(context, "ALLPAY_CID");
	}

	public static String getChannelId(Context context) {
		return getValue(context, "ALLPAY_CHANNEL_ID");
	}

	public static String getServerUrl(Context context) {
		return getValue(context, "ALLPAY_SERVER_URL");
	}

	public static String getMmView(Context context) {
		return getValue(context, "ALLPAY_MM_VIEW");
	}

	public static boolean isDebugMode(Context context) {
		return getBoolean(context, "ALLPAY_DEBUG");
	}

	public static boolean isShowAbout(Context context) {
		return getBoolean(context, "ALLPAY_SHOW_ABOUT");
	}

	public static boolean isShowMoreGame(Context context) {
		return getBoolean(context, "ALLPAY_SHOW_MORE_GAME");
	}

	public static boolean shouldReissueOrder(Context context) {
		return getBoolean(context, "ALLPAY_REISSUE_ORDER");
	}

	public static boolean isCmHeEnabled(Context context) {
		return getBoolean(context, "ALLPAY_CMHE");
	}

	public static boolean isOfflineEnabled(Context context) {
		return getBoolean(context, "ALLPAY_OFFLINE");
	}

	public static boolean isConfirmRequired(Context context) {
		return getBoolean(context, "ALLPAY_CONFIRM");
	}

	public static boolean shouldUseFallbackPay(Context context) {
		return getBoolean(context, "ALLPAY_FALLBACK_PAY");
	}

	public static boolean isToastEnabled(Context context) {
		return getBoolean(context, "ALLPAY_TOAST");
	}

	/**
	 * The one pay type the channel allows, or -1 for the operator's priority list.
	 */
	public static int getForcedPayType(Context context) {
		String value = getValue(context, "ALLPAY_PAY_TYPE");
		// An absent key gives -1. A meta-data integer 3 arrives as "3" and parses back to 3. Text
		// that is not an integer throws NumberFormatException, because nothing here catches it.
		return value == null ? -1 : Integer.parseInt(value);
	}

	/**
	 * A value kept encrypted: the assets file of that name. The caller decrypts it.
	 */
	public static String getEncryptedString(Context context, String name, boolean fromAssets) {
		try {
			// The \A delimiter makes next() return the whole stream as one token, and trim drops a
			// trailing newline. An empty file makes next() throw, which the catch turns into null,
			// the same as a missing file.
			Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8").useDelimiter("\\A");
			String value = scanner.next().trim();
			scanner.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean getBoolean(Context context, String key) {
		// Boolean.parseBoolean gives true only for "true" in any letter case. A missing key (null)
		// or any other text is false, and a meta-data boolean true arrives as "true".
		return Boolean.parseBoolean(getValue(context, key));
	}

	static String getValue(Context context, String key) {
		try {
			// Meta-data is read again from PackageManager on every call; nothing is cached.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			// Strings, ints, booleans and floats all become text here, so callers parse them back.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to be found, so this case is treated like an
			// absent key.
			return null;
		}
	}
}
