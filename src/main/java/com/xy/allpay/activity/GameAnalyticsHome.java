/*
 * Demo screen that drives the ALLPay wrapper. It initializes the wrapper with an app id and secret
 * and reports resume and pause. It turns button clicks into level, event, exit and error calls.
 * Each level call uses the one levelId, so start, fail and finish all refer to the same level. The
 * back key is taken over to show a three-way exit dialog instead of closing the screen.
 */
package com.xy.allpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xy.allpay.ALLPay;
import com.xy.allpay.R;
import com.xy.allpay.callback.InitCallBack;

public class GameAnalyticsHome extends Activity {

    /**
     * Set to this activity in onCreate. The click handler and the exit dialog both read it, so
     * both depend on onCreate having run first.
     */
    private Context context;
    private String levelId = "level-1";
    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_example_game);
        context = this;

        // The result arrives only through the callback, and each outcome just shows a toast
        // without changing any state on this screen.
        ALLPay.init(this,appId,appSecret,new InitCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(GameAnalyticsHome.this,"初始化成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(GameAnalyticsHome.this,"初始化失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
	public void onResume() {
	    super.onResume();    
	    ALLPay.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    ALLPay.onPause(this);
	}
	
    /**
     * Dispatches by view id, and an id not listed here is ignored. The pay case sends levelId as
     * the event id.
     */
    public void onButtonClick(View v) {
        switch(v.getId()) {
        case R.id.umeng_example_analytics_game_start:
            ALLPay.startLevel(levelId);
            break;
        case R.id.umeng_example_analytics_game_fail: 
            ALLPay.failLevel(levelId);
            break;
        case R.id.umeng_example_analytics_game_finish:
            ALLPay.finishLevel(levelId);
            break;
        case R.id.umeng_example_analytics_game_pay:
            ALLPay.onEvent(context,levelId);
        	break;
        case R.id.umeng_example_analytics_game_paynbuy:
            // Begin and end pass the same key, so pressing this button and then the buy button
            // brackets one event under that key.
            ALLPay.onEventBegin(context,"music_play");
            break;
        case R.id.umeng_example_analytics_game_buy:
            ALLPay.onEventEnd(context,"music_play");
            break;
        case R.id.umeng_example_analytics_game_use:
            ALLPay.onExit(this);
            break;
        case R.id.umeng_example_analytics_game_bonus:
        	ALLPay.reportError(context,"错误");
            break;
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns true for the back key so the default back handling, which would finish the
    	// activity, does not run; the dialog decides instead.
    	boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){            
            showExitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * 简单退出确认框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
                        @Override
            public void onClick(DialogInterface dialog, int which) {
                // The analytics agent is told first, because once killProcess runs no further code
                // in this process executes.
                MobclickAgent.onKillProcess(context);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNeutralButton("后退一下", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes only this activity and leaves the process running, unlike the positive
                // button.
                GameAnalyticsHome.this.finish();
            }
        });
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            //do nothing
            }
        });
        builder.show();
    }
}
