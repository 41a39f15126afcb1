/*
 * STAND-IN for the Umeng analytics SDK (not served by any registry). Each call is logged under the
 * tag "UMGameAgent" and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	protected static void log(String call) {
		Log.i("UMGameAgent", call);
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}
}
