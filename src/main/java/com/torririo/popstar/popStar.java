/*
 * Hosts the Cocos2d-x game activity and routes requests from native code to Android features.
 * Native code calls cppCallJava, which posts a Message to mHandler. The handler dispatches by id
 * to payment, exit, more-games, vibration or load-finished actions, mostly through myApp. onCreate
 * must run first, since it sets STATIC_REF, initialises myApp and creates mHandler.
 */
package com.torririo.popstar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xy.allpay.ALLPay;
import com.xy.report.GameReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class popStar extends Cocos2dxActivity {
	
	myApp mapp = new myApp();
	
	private static Handler mHandler;
	
	
	public static Context STATIC_REF = null;
	public static Integer judge = 0 ;
	private static String TAG = "HelloLua.Cocos2dxActivity";
	

	public native static void javaCallCpp(int msgId, String data);
	
	static {
		System.loadLibrary("GDX");
	}
	
	

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      GameReport.init(this);
      STATIC_REF = this;
      
      mapp.init(this,this);
      
    
      System.loadLibrary("GDX");
      
		// Created here, so a cppCallJava call made before onCreate would find mHandler null;
		// because it is static, a newer activity instance replaces it.
		mHandler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				int msgId = msg.what;
				Log.d(TAG, "mine--msgId=" + msgId);
				String data = (String)msg.obj;
				// Ids 100 to 999 are payments passed on as the billing index, so 204 maps to point
				// 22; ids matching no branch are ignored.
				if (msgId >= 100 && msgId < 1000) {
					feeRoad(msgId, data);
				} else if (msgId == 1001) {//广告
					showgg(msgId, data);
				} else if (msgId == 12345) {//进入游戏
					myloadEnd(msgId);
				} else if (msgId == 12344) {
					 dialog();
				} else if (msgId == 12343) {
					onMoreGame(msgId);
				}else if (msgId == 12342) {
					// data must be a decimal number of milliseconds, otherwise parseInt throws.
					int m_time = Integer.parseInt(data);
					vibrate(m_time);
				}
				super.handleMessage(msg);
			}
		};
      
     
      
      
      

    }
    
    /** 提示对话框 确认退出监听 */
	private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mapp.onExit(12344);
			// 确定退出
		}
	};

	/** 提示对话框 取消退出监听 */
	private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mapp.onExit(12344);
		}
	};
    
    
	public void setJudge(){
		  judge = 10000;
       }
	
	public void dialog(){
		ALLPay.onExit(this);
	}
	
	public static void vibrate(long time) {
		Vibrator v = (Vibrator) STATIC_REF.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);  
    }
    
    public void onExit()
    {
    	 System.exit(0);
    }
    
    public void onMoreGame(int flag)
    {
    	mapp.onMoreGame(flag);
    }
    
    private void myloadEnd(int flag) {
		// Completes the loading step, then sends the feature flags back with this id.
		super.loadEnd();
		mapp.back_data(flag);
	}
	
  private void showgg(int msgId, String data) {
		
		
	}

  private void feeRoad(int msgId, String data) {
	  mapp.feeRoad(msgId, data);
	}

	public void addView(RelativeLayout rlMain) {
		addContentView(rlMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Supplies the GL view that Cocos2dxActivity renders into.
	 */
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}
	
	/**
	 * Static so native code can call it directly; the Handler then runs the work on the thread
	 * that created it.
	 */
	public static void cppCallJava(int msgId, String data) {
		Log.d(TAG, "mine  cpp call Java ++++++++++++++++++++++ ---data==" + data+" flag=="+msgId);
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = data;
		
		mHandler.sendMessage(msg);
	}
	
	public static Context getContext(){
		return STATIC_REF;
	}

	    
	private void restartApplication() {
		final Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		// CLEAR_TOP removes any activities above an existing instance of the launch activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
