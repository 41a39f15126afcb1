/*
 * STAND-IN for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this repo).
 * It shows the view the game creates in onCreateGLSurfaceView() and logs loadEnd(); it renders
 * nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {

	private static final String TAG = "Cocos2dxActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * The engine's end of the loading screen.
	 */
	public void loadEnd() {
		Log.d(TAG, "loadEnd");
	}
}
