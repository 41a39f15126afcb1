/*
 * Hosts a payment flow. The screen shows only a centred spinner and hands the intent extras to a
 * PayManager, which does the work. Restart, resume, pause, destroy, activity results and key
 * presses are forwarded to that manager whenever it exists.
 */
package com.xy.allpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xy.allpay.pay.PayManager;
import com.xy.allpay.utils.DeviceInfo;

public class PayActivity extends Activity {
	private PayManager payController;

	private AnimationDrawable loadingAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The spinner drawable is looked up at runtime by its resource name through DeviceInfo,
		// not through an R constant.
		Drawable drawable = getResources().getDrawable(DeviceInfo.getResourceId(this,"all_loading"));
		ProgressBar progressView = new ProgressBar(this);
		progressView.setIndeterminateDrawable(drawable);
		layout.addView(progressView,lp);
		setContentView(layout);
		payController = new PayManager();
		// The extras are null if the starting intent carried none, and they are passed through
		// unchanged.
		payController.pay(this, getIntent().getExtras());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (payController != null) {
			payController.onStop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (payController != null) {
			payController.onResume();
		}

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(payController != null)
			payController.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payController != null) {
			payController.onDestroy();
		}
		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (payController != null) {
			payController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With a manager, the key reaches super only if onKey returns true, and true is returned
		// only when both agree. For example, onKey returning false gives false and skips super.
		// Without a manager, super handles the key.
		return payController != null ? payController.onKey(keyCode, event)
				&& super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}
}
