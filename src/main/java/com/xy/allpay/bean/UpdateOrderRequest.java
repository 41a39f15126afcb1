/*
 * Carries the fields sent when an order is marked paid. Only oid can be read back; every other
 * field has a setter only.
 */
package com.xy.allpay.bean;

/**
 * Tells the pay server that an order was paid.
 */
public class UpdateOrderRequest {

	private String app_id;
	private String cid;
	private long created;
	private String oid;
	private int pay_type;
	private int pid;

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
