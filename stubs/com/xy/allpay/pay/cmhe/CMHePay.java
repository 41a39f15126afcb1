/*
 * STAND-IN for the China Mobile (CMHe) billing plug-in; see StandInPay. Its exit finishes the
 * activity without the vendor's exit dialog, its music setting is on, its more-games page is
 * only logged.
 */
package com.xy.allpay.pay.cmhe;

import android.app.Activity;

import com.xy.allpay.pay.StandInPay;

public class CMHePay extends StandInPay {

	public void onExit(Activity activity) {
		log("onExit");
		activity.finish();
	}

	public boolean isMusicEnabled() {
		log("isMusicEnabled");
		return true;
	}

	public void moreGame(Activity activity) {
		log("moreGame");
	}
}
