package com.baidu.frontia;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of Baidu's optional Frontia SDK, which ALLPayApplication looks up by name: records
 * each initialisation, or fails it while fail is set.
 */
public class FrontiaApplication {

	public static final List<Context> initialised = new ArrayList<Context>();
	public static boolean fail = false;

	public void initFrontiaApplication(Context context) {
		if (fail) {
			throw new IllegalStateException("Frontia failed");
		}
		initialised.add(context);
	}
}
