/*
 * Connects the Cocos2d-x game to the ALLPay SDK. init sets up the SDK and records which features
 * are enabled and which SIM operator group applies. feeRoad opens a charge page, and back_data
 * reports the recorded flags. Each result goes back to native code by queuing updateThread on the
 * GL thread, which passes the shared gflag and gdata to popStar.javaCallCpp. A later call can
 * overwrite values that a queued run has not sent yet.
 */
package com.torririo.popstar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.xy.allpay.ALLPay;
import com.xy.allpay.callback.ChargeListener;
import com.xy.allpay.callback.InitCallBack;
import com.xy.allpay.setting.KeyConstants;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class myApp{
	
	public static Context mContext = null;
	Activity activity;
	/**
	 * Message id and payload that updateThread forwards to native code. They are read when the
	 * runnable runs, not when it is queued.
	 */
	private int gflag;
	private String gdata;
	
	
	private String mKey = "YOUR_APP_KEY";
	private String mAppSecrect = "YOUR_APP_SECRET";
	
	private static String TAG = "HelloLua.Cocos2dxActivity";
	
	/**
	 * One-character flags: init sets them to "1", or m_tel to a group from "1" to "3", and
	 * back_data joins them.
	 */
	public static String m_music = "0";
	public static String m_about = "0";
	public static String m_game = "0";
	public static String m_tel = "0";
	
	public myApp() {
		gflag = 0;
		gdata = "0";
	}
	
	
	public void init(final Context context,Activity p_activity)
	{
		// 初始化
		mContext = context;
		activity = p_activity;
		ALLPay.init(activity, mKey, mAppSecrect, new InitCallBack() {

			@Override
			public void onSuccess() {
				Toast.makeText(context, "初始化成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String message) {
				Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show();
			}

		});
			
			// These flags are read right after ALLPay.init is called, without waiting for its
			// callback.
			if(ALLPay.isMusicEnabled())
			{
				m_music ="1";
			}
			if(ALLPay.isShowAbout(activity))
			{
				m_about = "1";
			}
			if(ALLPay.isShowMoreGame(activity))
			{
				m_game ="1";
			}
			// 根据SIM卡运营商代码区分运营商
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telManager.getSimOperator();
			// Codes not listed here leave m_tel at "0".
			if(operator != null){
				if(operator.equals("46000") || operator.equals("46002") || operator.equals("46007")){
					m_tel ="1";
				}else if(operator.equals("46001") || operator.equals("46006")){
					m_tel ="2";
				}else if(operator.equals("46003") || operator.equals("46005")){
					m_tel ="3";
				}
			}
	}
	

Runnable updateThread = new Runnable(){
	public void run(){
		Log.d(TAG, "mine ===begin  updateThread");
	     try {
	    	 popStar.javaCallCpp(gflag,gdata);
	    	 
	     } 
	     catch (Exception ex)
	     {
	         ex.printStackTrace();
	     }

	}
};

	
	
	public void back_data(int flag)
	{
		gflag = flag;
		// Four characters in field order; for example music on, about off, more-games on and
		// operator group 2 give "1012".
		gdata = m_music+m_about+m_game+m_tel;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(updateThread);	
	}
	
	
	public void onExit(int flag)
	{
		ALLPay.onExit(activity);
		
	}
	
	public void onMoreGame(int flag)
	{
		ALLPay.moreGame(activity);
		
		 Log.d(TAG, "mine ===begin  updateThread");
	}
	
	public void feeRoad(int flag,String data)
	{

	    gflag=flag;
	    // Reset here so a failed or cancelled charge reports "0"; a successful one replaces it
	    // with the order id plus "1".
	    gdata="0";
		Bundle bundle = new Bundle();
		// The game index is mapped to a billing point, and unknown indices get Util's fallback
		// point.
		bundle.putInt(KeyConstants.INTENT_DATA_KEY_PID,Util.getPidByIndex(flag));
		ALLPay.chargePage(activity, bundle, new ChargeListener() {
				@Override
				public void onSuccess(Bundle resultInfo) {
					String orderId = resultInfo.getString(KeyConstants.INTENT_DATA_KEY_ORDERID);
					Toast.makeText(mContext, "支付成功 ! ", Toast.LENGTH_SHORT).show();
					gdata=orderId;
					gdata=gdata+"1";
				         Cocos2dxGLSurfaceView.getInstance().queueEvent(updateThread);	
				}

				@Override
				public void onFail(String message) {
					Toast.makeText(mContext, "支付失败:"+message, Toast.LENGTH_SHORT).show();
					Cocos2dxGLSurfaceView.getInstance().queueEvent(updateThread);
				}

				@Override
				public void onCancel() {
					Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
					Cocos2dxGLSurfaceView.getInstance().queueEvent(updateThread);
				}
			});
		}

}
