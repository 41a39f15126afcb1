/*
 * Maps a pay error code to a user message that shows the code. Unknown codes get a generic message
 * with the code appended.
 */
package com.xy.allpay.utils;

public class ErrorMessages {

	public static String getMessage(int code) {
		switch (code) {
		case 103:
			return "商品信息不存在(103)";
		case 105:
			return "未检测到SIM卡(105)";
		case 106:
			return "没有可用的支付方式(106)";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
