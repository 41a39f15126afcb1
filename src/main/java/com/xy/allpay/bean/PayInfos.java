/*
 * Serializable set of per-payment-type credential pairs, app_id and app_key, in fields named pt_
 * plus the type number. ReflectManager.initPay reads pt_5, pt_20 and pt_31 from the AppInfo it
 * fetches and copies them into each type's init map under different key names.
 */
package com.xy.allpay.bean;

import java.io.Serializable;

public class PayInfos implements Serializable {
	
	public PayInfo pt_20;
	public PayInfo pt_8;
	public PayInfo pt_5;
	public PayInfo pt_31;
	public PayInfo pt_30;
	
	public PayInfo pt_33; //360
	public PayInfo pt_34;
	
	public PayInfo getPt_33() {
		return pt_33;
	}
	public void setPt_33(PayInfo pt_33) {
		this.pt_33 = pt_33;
	}
	public PayInfo getPt_34() {
		return pt_34;
	}
	public void setPt_34(PayInfo pt_34) {
		this.pt_34 = pt_34;
	}
	public PayInfo getPt_20() {
		return pt_20;
	}
	public void setPt_20(PayInfo pt_20) {
		this.pt_20 = pt_20;
	}
	public PayInfo getPt_31() {
		return pt_31;
	}
	public void setPt_31(PayInfo pt_31) {
		this.pt_31 = pt_31;
	}
	public PayInfo getPt_30() {
		return pt_30;
	}
	public void setPt_30(PayInfo pt_30) {
		this.pt_30 = pt_30;
	}
	public PayInfo getPt_8() {
		return pt_8;
	}
	public void setPt_8(PayInfo pt_8) {
		this.pt_8 = pt_8;
	}
	public PayInfo getPt_5() {
		return pt_5;
	}
	public void setPt_5(PayInfo pt_5) {
		this.pt_5 = pt_5;
	}
	
	/**
	 * ReflectManager uses a pair only when both fields are non-null and non-empty; for types 20
	 * and 31 it also trims both values.
	 */
	public static class PayInfo implements Serializable {
		public String app_id;
		public String app_key;
		public String getApp_id() {
			return app_id;
		}
		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}
		public String getApp_key() {
			return app_key;
		}
		public void setApp_key(String app_key) {
			this.app_key = app_key;
		}
	}
}
