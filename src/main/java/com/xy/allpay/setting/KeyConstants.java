/*
 * Holds only string constants. A Bundle stores the values, not the field names, so changing a
 * value breaks any side that still writes or reads the old key. The game's input, the keys added
 * for the plug-ins and the keys returned to the listener all share this one flat namespace. Two
 * constants must therefore never hold the same text.
 */
package com.xy.allpay.setting;

/**
 * Keys of the pay bundle: what the game passes to chargePage, what the pay flow adds for the
 * plug-ins, and what the listener gets back.
 */
public class KeyConstants {

	/**
	 * Product.getId returns a String, while CreateRequest.setPid takes an int, so a value stored
	 * under this key may need converting between the two.
	 */
	public static final String INTENT_DATA_KEY_PID = "pid";
	/**
	 * ChannelUtils.getForcedPayType gives an int, or -1, and UpdateOrderRequest stores pay_type as
	 * an int as well.
	 */
	public static final String INTENT_DATA_KEY_PAYTYPE = "payType";
	public static final String INTENT_DATA_KEY_AMOUNT = "amount";
	public static final String INTENT_DATA_KEY_EXTRA = "extra";
	public static final String INTENT_DATA_KEY_ORDERID = "orderId";
	public static final String INTENT_DATA_KEY_PAY_NAME = "payName";
	public static final String INTENT_DATA_KEY_PROVINCE = "province";
	public static final String INTENT_DATA_KEY_CITY = "city";
	public static final String INTENT_DATA_KEY_CID = "cid";
	public static final String INTENT_DATA_KEY_UDID = "udid";
	public static final String INTENT_DATA_KEY_OPERATOR = "operator";
	public static final String INTENT_DATA_KEY_VERSION = "version";
	public static final String INTENT_DATA_KEY_GID = "gid";
	public static final String INTENT_DATA_KEY_CREATED = "created";
	public static final String INTENT_DATA_KEY_CPID = "cpid";
	public static final String INTENT_DATA_KEY_CLIENTID = "clientId";
	public static final String INTENT_DATA_KEY_CLIENTSECRET = "clientSecret";
	public static final String INTENT_DATA_KEY_IMEI = "imei";
	public static final String INTENT_DATA_KEY_IMSI = "imsi";
	public static final String INTENT_DATA_KEY_IP = "ip";
	public static final String INTENT_DATA_KEY_BILLING = "billing";
	public static final String INTENT_DATA_KEY_ORDER_CB = "orderCallback";
	public static final String INTENT_DATA_KEY_ALI_NOTIFYURL = "aliNotifyUrl";
	public static final String INTENT_DATA_KEY_ZYF_NOTIFYURL = "zyfNotifyUrl";
	public static final String INTENT_DATA_KEY_UNION_TN = "unionTn";
	public static final String INTENT_DATA_KEY_REQUESTURL = "requestUrl";
	public static final String INTENT_DATA_KEY_STEP = "step";
}
