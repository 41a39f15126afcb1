/*
 * STAND-IN for the start-up of China Unicom's Wo billing SDK (a vendor SDK not in this repo).
 * It only logs that the start-up ran.
 */
package com.xy.allpay.utils;

import android.content.Context;
import android.util.Log;

public class WoPayInit {

	public static void woPayInit(Context context) {
		Log.i("WoPayInit", "woPayInit " + context.getPackageName());
	}
}
