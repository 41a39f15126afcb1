/*
 * STAND-IN for the China Telecom billing plug-in; see StandInPay. Its more-games page is only
 * logged.
 */
package com.xy.allpay.pay.ct;

import android.app.Activity;

import com.xy.allpay.pay.StandInPay;

public class CTPay extends StandInPay {

	public void moreGame(Activity activity) {
		log("moreGame");
	}
}
