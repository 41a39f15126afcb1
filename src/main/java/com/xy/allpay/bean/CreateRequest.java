package com.xy.allpay.bean;

/**
 * Creates an order on the pay server; an offline order is kept in this form too.
 */
public class CreateRequest extends InitRequest {

	private String app_id;
	private String net_type;
	private int price;
	private String exData;
	private int pid;
	private long created;
	private String ntoid;

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setExData(String exData) {
		this.exData = exData;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setNtoid(String ntoid) {
		this.ntoid = ntoid;
	}
}
