/*
 * Reports whether initialization succeeded, or why it failed.
 */
package com.xy.allpay.callback;

public interface InitCallBack {

	void onSuccess();

	void onFail(String message);
}
