/*
 * Holds the device, SIM, app and place fields sent with init. It has setters but no getters, so
 * its values are only read by code that walks the fields, such as Gson. CreateRequest extends this
 * class and RequestErrorMsg extends CreateRequest, so order and error-report requests carry every
 * field here as well.
 */
package com.xy.allpay.bean;

/**
 * The device, app and place sent with init; the order requests send the same.
 */
public class InitRequest {

	/**
	 * The app key and secret travel with every request built on this class, including both
	 * subclasses.
	 */
	private String app_key;
	private String app_secret;
	private String package_name;
	private String udid;
	private String cid;
	private String brand;
	private String model;
	private String cpu;
	/**
	 * DeviceInfo.getResolution gives its text as width*height, for example 720*1280.
	 */
	private String resolution;
	private String os;
	private String version;
	private int cpid;
	private String imsi;
	private String sim;
	/**
	 * Kept as text here, while UpdateOrderRequest keeps its pay_type as an int.
	 */
	private String pay_type;
	private String province;
	private String city;
	private String imei;
	private String mac;
	private String game_version;
	private String mm_cid;

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCpid(int cpid) {
		this.cpid = cpid;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setGame_version(String game_version) {
		this.game_version = game_version;
	}

	public void setMm_cid(String mm_cid) {
		this.mm_cid = mm_cid;
	}
}
