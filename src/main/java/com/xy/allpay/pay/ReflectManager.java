/*
 * Singleton that maps integer pay-type codes to class names, loads and creates each class by
 * reflection on first use, and forwards pay and lifecycle calls by method name. It checks each
 * call against fixed parameter-type arrays. initPay fetches AppInfo through a SimpleTask, then
 * calls init(Activity, Map) on every registered type. Created objects are cached per type and
 * reused by pay, onResume, onKeyDown and the other forwarders. getInstance must run first, since
 * it fills the registry and sets the object that invokeMethod locks on.
 */
package com.xy.allpay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.encore.small.library.async.SimpleTask;
import cn.encore.small.library.utils.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.xy.allpay.bean.AppInfo;
import com.xy.allpay.bean.PayInfos;
import com.xy.allpay.utils.ChannelUtils;
import com.xy.allpay.utils.OperatorUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射管理器
 */

public class ReflectManager {
	
	private final static String TAG = "ReflectManager";

	private static ReflectManager instance;
	/**
	 * Registry from pay-type code to fully qualified class name. It is static and filled by
	 * getInstance only while empty.
	 */
	private static Map<Integer, String> payClassNames = new HashMap<Integer, String>();

	/**
	 * getMethod matches parameter types exactly, so target classes must declare public methods
	 * with these exact signatures. For example, keyEventArgTypes needs a primitive int first, not
	 * Integer.
	 */
	public static Class[] noArgTypes = new Class[] {};// 无参数
	public static Class[] activityArgTypes = new Class[] { Activity.class };
	public static Class[] activityMapArgTypes = new Class[] { Activity.class,
			Map.class };
	public static Class[] activityBundleArgTypes = new Class[] { Activity.class,
			Bundle.class };
	public static Class[] resultArgTypes = new Class[] { Activity.class,
			int.class, int.class, Intent.class };
	public static Class[] keyEventArgTypes = new Class[] { int.class,
			KeyEvent.class, Activity.class };

	/**
	 * Both caches are filled together in invokeMethod, so a cached Class for a type always has its
	 * created object beside it.
	 */
	private Map<Integer, Class<?>> instanceClasses = new HashMap<Integer, Class<?>>();
	private Map<Integer, Object> instances = new HashMap<Integer, Object>();

	/**
	 * Synchronized, so concurrent first calls share one instance and one registry fill. The
	 * registry is a HashMap, so initPay and onDestroy visit types in hash order, not the order
	 * listed here.
	 */
	public static synchronized ReflectManager getInstance() {
		if (instance == null) {
			instance = new ReflectManager();
		}
		if (payClassNames == null || payClassNames.size() == 0) {
			payClassNames.put(2, "com.xy.allpay.pay.ali.ALiPay");
			payClassNames.put(12, "com.xy.allpay.pay.cmhe.CMHePay");
			payClassNames.put(9, "com.xy.allpay.pay.ct.CTPay");
			payClassNames.put(11, "com.xy.allpay.pay.cuwo.CuWoPay");
			payClassNames.put(6, "com.xy.allpay.pay.lyf.LyfPay");
			payClassNames.put(5, "com.xy.allpay.pay.mm.MMPay");
			payClassNames.put(16,"com.xy.allpay.pay.wmsms.WMSmsPay");
			payClassNames.put(8, "com.xy.allpay.pay.zyf.ZYFPay");
			payClassNames.put(24, "com.xy.allpay.pay.ym.YMPay");
			payClassNames.put(25, "com.xy.allpay.pay.jjk.JJKPay");
			payClassNames.put(23, "com.xy.allpay.pay.rx.RXPay");
			payClassNames.put(18,"com.xy.allpay.pay.nineone.NineOnePay");
			payClassNames.put(28, "com.xy.allpay.pay.zzyd.YDPay");
			payClassNames.put(3,"com.xy.allpay.pay.union.UnionPay");
			payClassNames.put(29,"com.xy.allpay.pay.zzydsms.ZZYDPay");
			payClassNames.put(30, "com.xy.allpay.pay.lt.LTPay");
			payClassNames.put(31, "com.xy.allpay.pay.yb.UPay");
			payClassNames.put(20, "com.xy.allpay.pay.yft.YFTPay");
			payClassNames.put(32, "com.xy.allpay.pay.ios.IosPay");
			payClassNames.put(33, "com.xy.allpay.pay.qihoo.QihooPay");
			payClassNames.put(34, "com.xy.allpay.pay.easou.EasouPay");
			payClassNames.put(7, "com.xy.allpay.pay.wm.WMPay");
		}
		return instance;
	}

	/**
	 * 初始化支付
	 */
	public void initPay(final Activity activity) {
		Log.e(TAG, "reflect init pay");
		new SimpleTask() {
			@Override
			protected Object doInBackground() {
				// The fetch runs in doInBackground, and its AppInfo is passed to onPostExecute for
				// handling.
				return fetchAppInfo();
			}

			@Override
			protected void onPostExecute(Object result) {
				handleAppInfo((AppInfo) result);// 处理计费点列表
			}

			/**
			 * 获取计费点信息
			 */
			protected AppInfo fetchAppInfo() {
				Log.e(TAG, "obain product info");
				return ProductCache.getInstance().getAppInfo(activity);
			}

			/**
			 * 处理计费点
			 */
			protected void handleAppInfo(AppInfo appInfo) {
				// A null AppInfo logs and then throws a RuntimeException from onPostExecute, so no
				// type gets its init call.
				if (appInfo != null) {
					PayInfos payInfos = appInfo.getPayInfo();
					for (Map.Entry<Integer, String> entryItem : payClassNames
							.entrySet()) {
						int payType = entryItem.getKey();
						String className = entryItem.getValue();
						// Stays null for every type except 5, 20 and 31, so the other types' init
						// receives a null map.
						Map<String, String> property = null;
						try {
							// The map is created before the credential check, so type 5 gets an
							// empty map, not null, when credentials are missing. If payInfos
							// itself is null, getPt_5 throws and the catch below logs the type as
							// failed. mmView falls back to "1" when the channel value is null or
							// empty.
							if (payType == 5) {// 注入MM相关参数
								property = new HashMap<String, String>();
								PayInfos.PayInfo payInfo = payInfos.getPt_5();
								String mmView = ChannelUtils
										.getMmView(activity);
								if (payInfo != null
										&& payInfo.getApp_id() != null
										&& payInfo.getApp_key() != null
										&& !payInfo.getApp_id().equals("")
										&& !payInfo.getApp_key().equals("")) {
									property.put("appId", payInfo.getApp_id());
									property.put("appKey", payInfo.getApp_key());
									if (mmView != null && !mmView.equals("")) {
										property.put("mmView", mmView);
									} else {
										property.put("mmView", "1");
									}
								}
							}
							if (payType == 20) {// 注入YFT相关参数
								property = new HashMap<String, String>();
								PayInfos.PayInfo payInfo = payInfos.getPt_20();
								if (payInfo != null && payInfo.getApp_id() != null
										&& payInfo.getApp_key() != null
										&& !payInfo.getApp_id().equals("")
										&& !payInfo.getApp_key().equals("")) {
									// Values are trimmed; app_id goes in under "appid" and app_key
									// under "channelID".
									property.put("appid", payInfo.getApp_id().trim());
									property.put("channelID", payInfo.getApp_key().trim());
								}
							}
							if (payType == 31) {// 注入UPay相关参数
								property = new HashMap<String, String>();
								PayInfos.PayInfo payInfo = payInfos.getPt_31();
								if (payInfo != null && payInfo.getApp_id() != null
										&& payInfo.getApp_key() != null
										&& !payInfo.getApp_id().equals("")
										&& !payInfo.getApp_key().equals("")) {
									// app_id is stored under "appKey" and app_key under
									// "appSecret".
									property.put("appKey", payInfo.getApp_id().trim());
									property.put("appSecret", payInfo.getApp_key().trim());
								}
							}
							// Each type has its own try, so a missing class or init method only
							// logs that type as failed and the loop goes on to the next.
							invokeMethod(payType,
									"init",
									activityMapArgTypes, new Object[] {
											activity, property });
							Log.e(TAG, "init PayType ->" + payType
									+ " ,reflect init success");
						} catch (Exception e) {
							Log.e(TAG,
									"exception PayType ->" + payType
											+ " ,reflect init fail");
						}
					}
				} else {
					Log.e(TAG,
							"obain product info is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					throw new RuntimeException("obain product info is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}

			}
		}.execute();
	}

	/**
	 * On first use of a type, loads its registered class by name and creates it with the public
	 * no-arg constructor, then caches both. An unregistered type leaves className null, so
	 * Class.forName throws and the caller's catch handles it. Exceptions thrown inside the target
	 * reach callers wrapped in InvocationTargetException.
	 */
	private Object invokeMethod(int payType, String methodName,
			Class[] classType, Object[] data) throws Exception {

		// instance is always set here, because this method is only reachable through the object
		// returned by getInstance. A payType of -1 returns null without loading anything.
		synchronized (instance) {
			if (payType == -1)
				return null;
			Log.d(TAG, "methodName:" + methodName);
			Class<?> clazz = instanceClasses.get(payType);
			Object obj = instances.get(payType);
			String className = payClassNames.get(payType);

			if (clazz == null) {
				Log.d(TAG, "new Instance");
				clazz = Class.forName(className);
				obj = clazz.newInstance();
				instanceClasses.put(payType, clazz);
				instances.put(payType, obj);
			}
			return clazz.getMethod(methodName, classType).invoke(obj, data);
		}
	}

	/**
	 * true only means the reflective call finished without throwing, not that a payment succeeded.
	 * Any failure, including an unregistered type, returns false.
	 */
	public boolean pay(Activity activity, Bundle bundle, int payType) {
		try {
			invokeMethod(payType, "pay",
					activityBundleArgTypes, new Object[] { activity, bundle });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void onResume(Activity activity, int payType) {
		try {
			invokeMethod(payType, "onResume",
					activityArgTypes, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity,
			int payType) {
		boolean onKeyDown = true;
		try {
			Object result = invokeMethod(payType,
					"onKeyDown", keyEventArgTypes,
					new Object[] { keyCode, event, activity });
			// A null result fails when unboxed, and the catch then finishes the activity. The
			// method returns true whenever the call fails.
			onKeyDown = (Boolean) result;
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		}
		return onKeyDown;
	}

	public void onPause(Activity activity, int payType) {
		try {
			invokeMethod(payType, "onPause",
					activityArgTypes, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only types already created by invokeMethod are called; types never used are skipped. One try
	 * covers the whole loop, so the first failure stops the remaining types from being called.
	 */
	public void onDestroy(Activity activity) {
		try {
			for (Map.Entry<Integer, String> entryItem : payClassNames.entrySet()) {
				Object obj = instances.get(entryItem.getKey());
				Class<?> clazz = instanceClasses.get(entryItem.getKey());
				if (clazz != null) {
					// Looks up a method named exactly "onDestory", so target classes must declare
					// it with that spelling.
					Method method = clazz.getMethod("onDestory", activityArgTypes);
					method.invoke(obj, new Object[] { activity });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data, int payType) {
		try {
			invokeMethod(payType,
					"onActivityResult",
					resultArgTypes, new Object[] { activity, requestCode,
							resultCode, data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onExit(Activity activity) {
		// For operator 1 with type 12 enabled for the channel, exit goes through type 12's onExit.
		// The activity is finished here only if that call throws. Every other case ends the
		// session with UMGameAgent, finishes the activity and calls System.exit(0).
		if (OperatorUtils.getOperator(activity.getApplicationContext()) == 1 && ChannelUtils.isCmHeEnabled(activity)) {
			try {
				invokeMethod(12, "onExit", activityArgTypes, new Object[] { activity });
			} catch (Exception e) {
				e.printStackTrace();
				activity.finish();
			}
		} else {
			UMGameAgent.onKillProcess(activity);
			activity.finish();
			System.exit(0);
		}
	}

	public boolean isMusicEnabled() {
		boolean isMusicEnabled = true;
		try {
			// Only type 12 is asked, and it is created now if not yet cached. Any failure,
			// including a non-Boolean or null result, leaves the default true.
			Object result = invokeMethod(12, "isMusicEnabled", noArgTypes, new Object[] {});
			isMusicEnabled = (Boolean) result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMusicEnabled;
	}

	public void showMoreGame(Activity activity) {
		try {
			int operator = OperatorUtils.getOperator(activity);
			int payType = -1;
			// Operator 1 maps to type 12 and operator 3 to type 9; any other operator, including
			// 2, leaves -1 and nothing is called.
			if (operator == 1) {
				payType = 12;
			} else if (operator == 3) {
				payType = 9;
			}
			if (payType != -1)
				invokeMethod(payType, "moreGame", activityArgTypes, new Object[] { activity });
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		}
	}
}
