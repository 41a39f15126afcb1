/*
 * Holds one list of integer type codes per operator and renders the current operator's list as a
 * comma-joined string.
 */
package com.xy.allpay.bean;

import android.content.Context;

import com.xy.allpay.utils.OperatorUtils;

import java.util.List;

public class PayProiorityList {

	public List<Integer> cm;
	public List<Integer> cu;
	public List<Integer> ct;
	public List<Integer> none;
	
	/**
	 * This is an overload taking a Context, not an override of Object.toString. Operator 1 picks
	 * cm, 2 picks cu and 3 picks ct; any other value, or a null list, yields "", and the none list
	 * is never read here. Example: operator 2 with cu = [5, 12, 8] gives "5,12,8".
	 */
	public String toString(Context context) {
		int operator = OperatorUtils.getOperator(context);
		List<Integer> paylist = null;
		if (operator == 1) {
			paylist = this.getCm();
		} else if (operator == 2) {
			paylist = this.getCu();
		} else if (operator == 3) {
			paylist = this.getCt();
		}
		if (paylist != null) {
			String payString = "";
			for(int i = 0;i < paylist.size(); i++) {
				payString += paylist.get(i);
				// Skips the separator after the last element, so there is no trailing comma and a
				// one-element list gives just "5".
				if (i!=paylist.size()-1){
					payString += ",";
				}
			}
			return payString;
		}
		return "";
	}
	
	public List<Integer> getCm() {
		return cm;
	}

	public void setCm(List<Integer> cm) {
		this.cm = cm;
	}

	public List<Integer> getCu() {
		return cu;
	}

	public void setCu(List<Integer> cu) {
		this.cu = cu;
	}

	public List<Integer> getCt() {
		return ct;
	}

	public void setCt(List<Integer> ct) {
		this.ct = ct;
	}

	public List<Integer> getNone() {
		return none;
	}

	public void setNone(List<Integer> none) {
		this.none = none;
	}
}
