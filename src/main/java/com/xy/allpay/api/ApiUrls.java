package com.xy.allpay.api;

public class ApiUrls {

	public static String baseUrl = "http://api.payserver.example";

	public static String initUrl = new StringBuilder(String.valueOf(baseUrl)).append(
			"/init").toString();
	public static String createOrderUrl = new StringBuilder(String.valueOf(baseUrl)).append(
			"/order/create").toString();
	public static String updateOrderUrl = new StringBuilder(String.valueOf(baseUrl)).append(
			"/order/update").toString();
	public static String callbackUrl = new StringBuilder(String.valueOf(baseUrl)).append(
			"/order/cb").toString();
	public static String fillOrdersUrl = new StringBuilder(String.valueOf(baseUrl)).append(
			"/order/fill_orders").toString();

	public static void setBaseUrl(String base) {
		ApiUrls.baseUrl = base;
		initUrl = base + "/init";
		createOrderUrl = base + "/order/create";
		updateOrderUrl = base + "/order/update";
		callbackUrl = base + "/order/cb";
		fillOrdersUrl = base + "/order/fill_orders";
	}
}
