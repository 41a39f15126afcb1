package com.torririo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.xy.allpay.ALLPay;
import com.xy.allpay.ALLPayApplication;
import com.zalnolia.lib.library.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import standin.StandInTest;

public class PopStarTest extends StandInTest {

	@Test
	public void startsFromTheLauncher() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		popStar game = Robolectric.buildActivity(popStar.class, launch).setup().get();

		assertTrue(app() instanceof ALLPayApplication);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		Field key = ALLPay.class.getDeclaredField("mAppKey");
		key.setAccessible(true);
		assertEquals("YOUR_APP_KEY", key.get(null));

		await("init answered", () -> "初始化成功".equals(lastToast()));
		assertEquals(1, server.received("/init").size());
		printScreen(game);
	}

	@Test
	public void productIndexesMapToChargePoints() {
		int[][] table = { { 204, 22 }, { 205, 21 }, { 206, 23 }, { 207, 20 }, { 209, 19 }, { 201, 25 }, { 216, 26 },
				{ 217, 24 }, { 212, 27 }, { 218, 28 }, { 100, 22 }, { 999, 22 } };
		for (int[] row : table) {
			assertEquals("index " + row[0], row[1], Util.getPidByIndex(row[0]));
		}
		assertEquals(35, DeviceUtils.getSdkInt());
	}
}
