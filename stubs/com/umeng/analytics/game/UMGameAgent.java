/*
 * STAND-IN for the Umeng game analytics SDK (not served by any registry). Each call is logged under
 * the tag "UMGameAgent" and sent nowhere.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

	public static void setDebugMode(boolean debug) {
		log("setDebugMode " + debug);
	}

	public static void init(Context context) {
		log("init");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent " + eventId);
	}

	public static void onEventBegin(Context context, String eventId) {
		log("onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("onEventEnd " + eventId);
	}

	public static void startLevel(String level) {
		log("startLevel " + level);
	}

	public static void failLevel(String level) {
		log("failLevel " + level);
	}

	public static void finishLevel(String level) {
		log("finishLevel " + level);
	}

	public static void reportError(Context context, String error) {
		log("reportError " + error);
	}
}
