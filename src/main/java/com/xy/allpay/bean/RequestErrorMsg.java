package com.xy.allpay.bean;

/**
 * A pay error sent to the error-report URL, with the order's fields.
 */
public class RequestErrorMsg extends CreateRequest {

	private String errorMsg;
	private int code;

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
