/*
 * Serializable envelope for an order response: a numeric code, a message and a Data payload
 * holding the order's details, including a Billing. PayType keeps one PayProiority per operator
 * and picks one through OperatorUtils.getOperator. PayProiority stores a comma-separated result
 * string that getList turns into integer type codes.
 */
package com.xy.allpay.bean;

import android.content.Context;

import com.xy.allpay.utils.OperatorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsOrder implements Serializable {

	private int code;
	private String msg;
	private Data data;


	/**
	 * serialVersionUID is pinned at 1L, so Java serialization still matches after the class
	 * changes, and field changes must stay compatible with stored instances.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private Request request;
		private String tn;
		private Notify notify;
		private long created;
		private Billing billing;
		public String ip;
		public String pay_type;
		private String order_id;//订单id
		
		private int is_confirm = 0;
			
		public Request getRequest() {
			return request;
		}
		public void setRequest(Request request) {
			this.request = request;
		}
		/**
		 * Returns the raw int, while isIs_confirm gives the boolean view of the same field.
		 */
		public int getIs_confirm() {
			return is_confirm;
		}
		
		public Notify getNotify() {
			return notify;
		}
		public void setNotify(Notify notify) {
			this.notify = notify;
		}

		public String getTn() {
			return tn;
		}
		public void setTn(String tn) {
			this.tn = tn;
		}
		public Billing getBilling() {
			return billing;
		}

		public void setBilling(Billing billing) {
			this.billing = billing;
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public long getCreated() {
			return created;
		}
		public void setCreated(long created) {
			this.created = created;
		}
	
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		/**
		 * Only 0 maps to false; any other stored value, such as 1 or -1, maps to true.
		 */
		public boolean isIs_confirm() {
			if(is_confirm==0) {
				return false;
			}
			return true;
		}
		public void setIs_confirm(int is_confirm) {
			this.is_confirm = is_confirm;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public String getPay_type() {
			return pay_type;
		}
		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}
		
		
	}
	

	/**
	 * Two plain string fields; nothing in this class reads or checks them.
	 */
	public static class Notify implements Serializable {
		public String alipay;
		public String zyf;
		public String getAlipay() {
			return alipay;
		}
		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}
		public String getZyf() {
			return zyf;
		}
		public void setZyf(String zyf) {
			this.zyf = zyf;
		}

	}
	

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	
	/**
	 * The two selection methods below use the same mapping from OperatorUtils.getOperator: 1 picks
	 * cm, 2 picks cu and 3 picks ct. Any other operator selects nothing.
	 */
	public static class PayType implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public PayProiority cm;
		public PayProiority cu;
		public PayProiority ct;
		public PayProiority getCm() {
			return cm;
		}
		public void setCm(PayProiority cm) {
			this.cm = cm;
		}
		public PayProiority getCu() {
			return cu;
		}
		public void setCu(PayProiority cu) {
			this.cu = cu;
		}
		public PayProiority getCt() {
			return ct;
		}
		public void setCt(PayProiority ct) {
			this.ct = ct;
		}
		
		/**
		 * Returns the selected entry's raw result string unparsed; it returns "" when the operator
		 * is unmatched or that entry is null.
		 */
		public String toString(Context context) {
			int operator = OperatorUtils.getOperator(context);
			PayProiority priority = null;
			if(operator == 1) {
				priority = getCm();
			}else if(operator == 2) {
				priority = getCu();
			}else if(operator == 3) {
				priority = getCt();
			}
			if(priority!=null)
				return priority.getResult();
			return "";
		}
		
		/**
		 * Only updates an existing entry. If the selected slot is null, nothing is created and the
		 * json is dropped. code is left unchanged, so getList still needs code 200 to have been
		 * set elsewhere.
		 */
		public void putPayProiority(Context context, String json) {
			int operator = OperatorUtils.getOperator(context);
			PayProiority priority = null;
			if(operator == 1) {
				priority = getCm();
			}else if(operator == 2) {
				priority = getCu();
			}else if(operator == 3) {
				priority = getCt();
			}
			if(priority!=null)
				priority.setResult(json);
		}
	}
	
	public static class PayProiority implements Serializable {
		public String result;
		public int code;
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		
		/**
		 * Returns null unless code is exactly 200 and result is non-empty. "5,12,8" gives [5, 12,
		 * 8]. String.split drops trailing empty pieces, so "5,12," gives [5, 12]. "5, 12" stops at
		 * " 12" because parseInt rejects the space, giving [5].
		 */
		public List<Integer> getList(){
			// 解析中途出错时返回已解析的部分
			List<Integer> list = null;
			try {
				if((code == 200) && result!=null && !result.equals("")) {
					list = new ArrayList<Integer>();
					String types[] = result.split(",");
					for(int i = 0;i<types.length; i++) {
						list.add(Integer.parseInt(types[i]));
					}
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}
