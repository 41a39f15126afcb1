package com.torririo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.xy.allpay.ALLPay;
import com.xy.allpay.ALLPayApplication;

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
}
