/*
 * Receives the province and city found for the device.
 */
package com.xy.allpay.callback;

public interface LocationCallBack {

	void onResult(String province, String city);
}
