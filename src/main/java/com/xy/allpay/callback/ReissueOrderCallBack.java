/*
 * Reports a reissued order's result code, with a message on failure.
 */
package com.xy.allpay.callback;

public interface ReissueOrderCallBack {

	void onSuccess(int code);

	void onFail(int code, String msg);
}
