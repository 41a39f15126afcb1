/*
 * Mutable static endpoint URLs, each made by appending a fixed path to the base URL.
 */
package com.xy.allpay.api;

public class ApiUrls {

	public static String baseUrl = "http://api.payserver.example";

	public static String initUrl = baseUrl + "/init";
	public static String createOrderUrl = baseUrl + "/order/create";
	public static String updateOrderUrl = baseUrl + "/order/update";
	public static String callbackUrl = baseUrl + "/order/cb";
	public static String fillOrdersUrl = baseUrl + "/order/fill_orders";

	/**
	 * Recomputes each endpoint as well, because the initializers ran once with the default base
	 * and PayApi reads these fields at each request.
	 */
	public static void setBaseUrl(String base) {
		ApiUrls.baseUrl = base;
		initUrl = base + "/init";
		createOrderUrl = base + "/order/create";
		updateOrderUrl = base + "/order/update";
		callbackUrl = base + "/order/cb";
		fillOrdersUrl = base + "/order/fill_orders";
	}
}
