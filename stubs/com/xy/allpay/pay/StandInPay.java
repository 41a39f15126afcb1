/*
 * STAND-IN base for the vendor billing plug-ins that ReflectManager loads by name (cmhe.CMHePay 12,
 * ct.CTPay 9, cuwo.CuWoPay 11, ali.ALiPay 2); the vendors' SDKs are not in this repo. No billing
 * service is reached: pay() answers at once with the broadcast PayManager listens for, unpaid
 * unless a test has called answerPaid(true); answerPaid(null) leaves the payment unanswered, as
 * while the player is still on the vendor's screen. Each call is logged under the plug-in's class
 * name.
 */
package com.xy.allpay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.xy.allpay.setting.KeyConstants;
import com.xy.allpay.utils.PayActions;

import java.util.Map;

public abstract class StandInPay {

	private static Boolean paid = false;

	/**
	 * For tests only: whether the next payments answer paid, unpaid, or (null) not at all.
	 */
	public static void answerPaid(Boolean answer) {
		paid = answer;
	}

	protected void log(String call) {
		Log.i(getClass().getSimpleName(), call);
	}

	public void init(Activity activity, Map<String, String> properties) {
		log("init " + properties);
	}

	public void pay(Activity activity, Bundle bundle) {
		log("pay pid " + bundle.getInt(KeyConstants.INTENT_DATA_KEY_PID) + " paid " + paid);
		if (paid == null) {
			return;
		}
		Intent intent = new Intent(PayActions.ACTION);
		intent.putExtras(bundle);
		intent.putExtra("result", paid ? "success" : "fail");
		intent.putExtra("showMsg", paid ? "支付成功" : "支付失败");
		intent.putExtra(PayActions.EXTRA_FLAG, false);
		activity.sendBroadcast(intent);
	}

	public void onResume(Activity activity) {
		log("onResume");
	}

	public void onPause(Activity activity) {
		log("onPause");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode);
	}

	public void onDestory(Activity activity) {
		log("onDestory");
	}

	/**
	 * The back key cancels the payment.
	 */
	public Boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
