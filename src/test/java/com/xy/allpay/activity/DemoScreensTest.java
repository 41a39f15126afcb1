/*
 * Drives the demo screens MainActivity and GameAnalyticsHome by clicking their buttons, then
 * checks toasts, plug-in logs, server requests and the back-key dialog. Both screens start under
 * operator 46000 and wait for the init toast before any click, so init has finished when the
 * buttons are used and CMHePay handles exit and more games. printScreen only renders a started
 * screen.
 */
package com.xy.allpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.xy.allpay.R;
import com.xy.allpay.pay.StandInPay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import standin.StandInTest;

public class DemoScreensTest extends StandInTest {

	private MainActivity startMain() throws InterruptedException {
		sim("46000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("init answered", () -> "初始化成功".equals(lastToast()));
		return main;
	}

	private GameAnalyticsHome startAnalytics() throws InterruptedException {
		sim("46000");
		GameAnalyticsHome home = Robolectric.buildActivity(GameAnalyticsHome.class).setup().get();
		await("init answered", () -> "初始化成功".equals(lastToast()));
		return home;
	}

	@Test
	public void mainActivityStarts() throws Exception {
		printScreen(startMain());
	}

	@Test
	public void mainActivityButtons() throws Exception {
		MainActivity main = startMain();
		StandInPay.answerPaid(true);

		main.findViewById(R.id.btnIsMusicEnable).performClick();
		// The toasts show the values read: music on, about hidden, more games shown, the same
		// defaults that ALLPayCallsTest checks.
		assertEquals("音乐是否打开:true", lastToast());
		main.findViewById(R.id.btnIsShowAbout).performClick();
		assertEquals("是否显示关于按钮:false", lastToast());
		main.findViewById(R.id.btnIsShowMoreGame).performClick();
		assertEquals("是否显示更多游戏按钮:true", lastToast());
		main.findViewById(R.id.btnMoreGame).performClick();
		assertTrue(logged("CMHePay").contains("moreGame"));

		main.findViewById(R.id.btnPay).performClick();
		startPay(main);
		await("paid and reported", () -> lastToast().startsWith("支付成功") && !server.received("/order/update").isEmpty());
		JSONObject order = new JSONObject(server.received("/order/create").get(0).stream);
		// The pay button's extra data is sent in /order/create as exData.
		assertEquals("sn=0668!!!&role=jack", order.getString("exData"));
		String orderId = new JSONObject(server.received("/order/update").get(0).stream).getString("oid");
		// The success toast lists the product id, the order id from the order update, and the
		// price of 200.
		assertEquals("支付成功 ! 商品id:2 订单id:" + orderId + " 价格:200", lastToast());

		main.findViewById(R.id.btnExit).performClick();
		// The exit button goes through CMHePay's exit and finishes the screen.
		assertTrue(logged("CMHePay").contains("onExit"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void gameAnalyticsHomeStarts() throws Exception {
		printScreen(startAnalytics());
	}

	@Test
	public void gameAnalyticsHomeButtons() throws Exception {
		GameAnalyticsHome home = startAnalytics();
		int[] buttons = { R.id.umeng_example_analytics_game_start, R.id.umeng_example_analytics_game_fail,
				R.id.umeng_example_analytics_game_finish, R.id.umeng_example_analytics_game_pay,
				R.id.umeng_example_analytics_game_paynbuy, R.id.umeng_example_analytics_game_buy,
				R.id.umeng_example_analytics_game_bonus, R.id.umeng_example_analytics_game_use };
		for (int button : buttons) {
			home.findViewById(button).performClick();
		}

		List<String> calls = logged("UMGameAgent");
		// Start-up also writes to this log, so only the last seven entries are compared; the eight
		// clicks give seven entries, and the screen ends by finishing through CMHePay onExit.
		assertEquals(java.util.Arrays.asList("startLevel level-1", "failLevel level-1", "finishLevel level-1",
				"onEvent level-1", "onEventBegin music_play", "onEventEnd music_play", "reportError 错误"),
				calls.subList(calls.size() - 7, calls.size()));
		assertTrue(logged("CMHePay").contains("onExit"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void theBackKeyAsksHowToLeave() throws Exception {
		GameAnalyticsHome home = startAnalytics();

		// The negative button leaves the screen open and the process alive.
		pressBackAndChoose(home, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		assertFalse(logged("UMGameAgent").contains("onKillProcess"));

		// The positive button tells analytics and kills the process; Robolectric only records the
		// kill, so the same activity can take the next back press.
		pressBackAndChoose(home, DialogInterface.BUTTON_POSITIVE);
		assertTrue(logged("UMGameAgent").contains("onKillProcess"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The neutral button just finishes the screen.
		pressBackAndChoose(home, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(home.isFinishing());
	}

	private static void pressBackAndChoose(GameAnalyticsHome home, int button) {
		// onKeyDown returns true, so the back key is consumed to show the dialog instead of
		// closing the screen.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Idling runs the click's queued handling before the check that the dialog has closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
