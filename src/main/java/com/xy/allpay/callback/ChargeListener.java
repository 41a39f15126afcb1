/*
 * Receives a charge's outcome: success with a result Bundle, failure, or cancel.
 */
package com.xy.allpay.callback;

import android.os.Bundle;

public interface ChargeListener {

	void onSuccess(Bundle resultInfo);

	void onFail(String message);

	void onCancel();
}
