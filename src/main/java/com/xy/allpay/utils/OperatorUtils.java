package com.xy.allpay.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorUtils {

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, -1 no SIM or another operator.
	 */
	public static int getOperator(Context context) {
		String operator = getSim(context);
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return 1;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			return 2;
		} else if (operator.equals("46003") || operator.equals("46005")) {
			return 3;
		}
		return -1;
	}

	/**
	 * The SIM's operator code (MCC and MNC), "" without a SIM.
	 */
	public static String getSim(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager == null ? null : manager.getSimOperator();
		return operator == null ? "" : operator;
	}
}
