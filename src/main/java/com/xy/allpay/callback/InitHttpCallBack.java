/*
 * Receives the parsed Init answer of the init call, or a failure message.
 */
package com.xy.allpay.callback;

import com.xy.allpay.bean.Init;

public interface InitHttpCallBack {

	void onSuccess(Init init);

	void onFail(String msg);
}
