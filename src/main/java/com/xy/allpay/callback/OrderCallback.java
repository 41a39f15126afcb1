/*
 * Receives a created SmsOrder, or an error code with its message.
 */
package com.xy.allpay.callback;

import com.xy.allpay.bean.SmsOrder;

public interface OrderCallback {

	void onSuccess(SmsOrder order);

	void onFail(int errorCode, String msg);
}
