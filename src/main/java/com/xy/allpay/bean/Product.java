package com.xy.allpay.bean;

import java.io.Serializable;

/**
 * One charge point: its price and the pay code each operator's billing uses for it.
 */
public class Product implements Serializable {

	private String id;
	private int price;
	private String name;
	private String mm;
	private String cmhe;
	private String ct;
	private String cu;

	public String getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getMm() {
		return mm;
	}

	public String getCmhe() {
		return cmhe;
	}

	public String getCt() {
		return ct;
	}

	public String getCu() {
		return cu;
	}
}
