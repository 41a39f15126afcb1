package com.xy.allpay.utils;

/**
 * The broadcast a pay plug-in sends with its result: the pay bundle's extras, "result"
 * ("success" or not), "showMsg", and EXTRA_FLAG when the user cancelled.
 */
public class PayActions {

	public static final String ACTION = "com.xy.allpay.action.PAY_RESULT";

	public static final String EXTRA_FLAG = "isCancel";
}
