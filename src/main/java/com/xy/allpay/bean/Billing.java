/*
 * Serializable holder for per-payment-type billing points, each a price and a payCode, keyed by
 * fields named pt_ plus a type number. SmsOrder.Data carries one Billing, so it is filled with the
 * rest of an order response. Some types hold a single PayInfo and others a list of them. Fields
 * are public and also have plain getters and setters, so writes through either path skip any
 * checks.
 */
package com.xy.allpay.bean;

import java.io.Serializable;
import java.util.List;

public class Billing implements Serializable {

	public PayInfo pt_5;
	public PayInfo pt_6;
	public PayInfo pt_8;
	public PayInfo pt_9;
	public PayInfo pt_11;
	public PayInfo pt_12;
	public PayInfo pt_30;
	public PayInfo pt_31;
	public PayInfo pt_33; //360
	public PayInfo pt_34;
	/**
	 * These keys hold lists, so one type can offer several price/payCode pairs; nothing
	 * initializes them, so a reader must handle null as well as an empty list.
	 */
	public List<PayInfo> pt_7;
	public List<PayInfo> pt_16;
	public List<PayInfo> pt_25;
	public List<PayInfo> pt_28;
	public List<PayInfo> pt_29;
	public List<PayInfo> pt_32;
	
	public List<PayInfo> getPt_7() {
		return pt_7;
	}
	public void setPt_7(List<PayInfo> pt_7) {
		this.pt_7 = pt_7;
	}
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
	public List<PayInfo> getPt_32() {
		return pt_32;
	}
	public void setPt_32(List<PayInfo> pt_32) {
		this.pt_32 = pt_32;
	}
	public PayInfo getPt_31() {
		return pt_31;
	}
	public void setPt_31(PayInfo pt_31) {
		this.pt_31 = pt_31;
	}
	public PayInfo getPt_12() {
		return pt_12;
	}
	public void setPt_12(PayInfo pt_12) {
		this.pt_12 = pt_12;
	}
	public PayInfo getPt_30() {
		return pt_30;
	}
	public void setPt_30(PayInfo pt_30) {
		this.pt_30 = pt_30;
	}
	public List<PayInfo> getPt_29() {
		return pt_29;
	}
	public void setPt_29(List<PayInfo> pt_29) {
		this.pt_29 = pt_29;
	}
	public List<PayInfo> getPt_28() {
		return pt_28;
	}
	public void setPt_28(List<PayInfo> pt_28) {
		this.pt_28 = pt_28;
	}
	public List<PayInfo> getPt_16() {
		return pt_16;
	}
	public void setPt_16(List<PayInfo> pt_16) {
		this.pt_16 = pt_16;
	}
	public PayInfo getPt_6() {
		return pt_6;
	}
	public void setPt_6(PayInfo pt_6) {
		this.pt_6 = pt_6;
	}
	public List<PayInfo> getPt_25() {
		return pt_25;
	}
	public void setPt_25(List<PayInfo> pt_25) {
		this.pt_25 = pt_25;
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
	public PayInfo getPt_11() {
		return pt_11;
	}
	public void setPt_11(PayInfo pt_11) {
		this.pt_11 = pt_11;
	}
	public PayInfo getPt_9() {
		return pt_9;
	}
	public void setPt_9(PayInfo pt_9) {
		this.pt_9 = pt_9;
	}

	/**
	 * Not the same type as PayInfos.PayInfo, which has credential fields instead, so code using
	 * both must qualify the name. price is a raw int with no unit fixed here; unset fields stay 0
	 * and null.
	 */
	public static class PayInfo implements Serializable{
	    public int price;
	    public String payCode;
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public String getPayCode() {
			return payCode;
		}
		public void setPayCode(String payCode) {
			this.payCode = payCode;
		}
	    
	}
}
