/*
 * Read-only record of the channel's pay settings: app id, keys, the allowed pay types, the
 * products and further pay settings. It is Serializable, so it can travel in a Bundle or Intent.
 */
package com.xy.allpay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app's pay settings as the channel ships them (decrypted by ProductCache).
 */
public class AppInfo implements Serializable {

	private String gid;
	private int cpid;
	private String app_key;
	private String app_secret;
	private SmsOrder.PayType pay_types;
	/**
	 * Returned exactly as stored, so it is null when the settings carried no products.
	 */
	private List<Product> products;
	private PayInfos pay_info;

	public String getGid() {
		return gid;
	}

	public int getCpid() {
		return cpid;
	}

	public String getAppKey() {
		return app_key;
	}

	public String getAppSecect() {
		return app_secret;
	}

	public SmsOrder.PayType getPayTpyes() {
		return pay_types;
	}

	public List<Product> getProducts() {
		return products;
	}

	public PayInfos getPayInfo() {
		return pay_info;
	}
}
