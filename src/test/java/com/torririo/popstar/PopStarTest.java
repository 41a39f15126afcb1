/*
 * Robolectric tests that start the popStar game activity from its launch intent and talk to it the
 * way native code would. The shadow replaces javaCallCpp, so every reply the Java side sends is
 * recorded as "msgId:data" in a static list that is cleared before each test. start() sets the SIM
 * operator, launches the game and waits for the init toast. message() goes in through cppCallJava
 * and idles the main looper so the queued handling has run before the assertions. Tests cover
 * start-up wiring, loading, purchases, exit, vibration and the index-to-product table.
 */
package com.torririo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.xy.allpay.ALLPay;
import com.xy.allpay.ALLPayApplication;
import com.xy.allpay.R;
import com.xy.allpay.activity.PayActivity;
import com.xy.allpay.pay.StandInPay;
import com.zalnolia.lib.library.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInTest;

@Config(shadows = PopStarTest.ShadowPopStar.class)
public class PopStarTest extends StandInTest {

	/** What the native side receives through javaCallCpp. */
	@Implements(popStar.class)
	public static class ShadowPopStar extends ShadowActivity {
		/**
		 * Static so the shadowed static javaCallCpp can reach it; as a result it outlives each
		 * test and must be cleared.
		 */
		static final List<String> received = new ArrayList<String>();

		@Implementation
		public static void javaCallCpp(int msgId, String data) {
			received.add(msgId + ":" + data);
		}
	}

	@Before
	public void clearNative() {
		// Without this, size checks such as received.size() == 1 in the purchase test would also
		// count replies from earlier tests.
		ShadowPopStar.received.clear();
	}

	private popStar start(String simOperator) throws InterruptedException {
		sim(simOperator);
		// Launching through the package manager's launch intent checks that popStar is what the
		// launcher starts, not just that the class can be built.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		popStar game = Robolectric.buildActivity(popStar.class, launch).setup().get();
		// Waiting for the init toast lets start-up requests finish before the tests count /init
		// and /app_update.
		await("init answered", () -> "初始化成功".equals(lastToast()));
		return game;
	}

	/** The native side sends a message, as from its own thread. */
	private static void message(int msgId, String data) {
		popStar.cppCallJava(msgId, data);
		// Idling runs whatever cppCallJava posted to the main looper, so by the time message
		// returns, its effects and the reply are visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		popStar game = start("46001");

		assertTrue(app() instanceof ALLPayApplication);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		// mAppKey is private and static, so it is read reflectively with a null receiver.
		Field key = ALLPay.class.getDeclaredField("mAppKey");
		key.setAccessible(true);
		assertEquals("YOUR_APP_KEY", key.get(null));
		// Exactly one /init and one /app_update request show that start-up sends each of them
		// once.
		assertEquals(1, server.received("/init").size());
		assertEquals(1, server.received("/app_update").size());
		printScreen(game);
	}

	@Test
	public void loadingDoneSendsTheFourFlags() throws Exception {
		start("46001");
		message(12345, "");

		assertTrue(logged("Cocos2dxActivity").contains("loadEnd"));
		// The list's toString shows exactly one reply, so the loading message is answered once.
		assertEquals("[12345:1012]", ShadowPopStar.received.toString());
	}

	@Test
	public void purchasesAnswerTheOrderIdAnd1OrElse0() throws Exception {
		popStar game = start("46001");

		StandInPay.answerPaid(true);
		message(205, "");
		ActivityController<PayActivity> pay = startPay(game);
		// The native reply and the server's order update arrive separately, so the test waits for
		// both before it inspects either.
		await("paid and reported", () -> ShadowPopStar.received.size() == 1 && !server.received("/order/update").isEmpty());
		pay.pause().stop().destroy();
		assertEquals("支付成功 ! ", lastToast());
		String orderId = new JSONObject(server.received("/order/update").get(0).stream).getString("oid");
		// On success the reply is "205:" followed by the order id with "1" appended and no
		// separator; an order id XY7 would give "205:XY71".
		assertEquals("205:" + orderId + "1", ShadowPopStar.received.get(0));
		// Index 205 becomes product 21, matching the row in productIndexesMapToChargePoints.
		assertEquals(21, new JSONObject(server.received("/order/create").get(0).stream).getInt("pid"));

		StandInPay.answerPaid(false);
		message(205, "");
		pay = startPay(game);
		await("unpaid", () -> ShadowPopStar.received.size() == 2);
		pay.pause().stop().destroy();
		assertEquals("支付失败:支付失败", lastToast());
		// A failed purchase sends only "0" after the index, with no order id.
		assertEquals("205:0", ShadowPopStar.received.get(1));

		message(206, ""); // 10 yuan: the order asks for confirmation, and the player cancels
		startPay(game);
		await("confirm dialog", () -> !ShadowDialog.getShownDialogs().isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.imgCanel).performClick();
		assertEquals("支付取消", lastToast());
		assertEquals("206:0", ShadowPopStar.received.get(2));
	}

	@Test
	public void exitMoreGamesAndVibration() throws Exception {
		// Under operator 46000, more-games and exit go through the CMHePay plug-in, which the
		// assertions below check in its log.
		popStar game = start("46000");

		message(12343, "");
		assertTrue(logged("CMHePay").contains("moreGame"));
		message(12342, "300");
		// The vibration length comes from the message data: "300" gives 300 ms.
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		message(12344, "");
		assertTrue(logged("CMHePay").contains("onExit"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void productIndexesMapToChargePoints() {
		// Each row is {index, expected pid}; 100 and 999 are not in the list of product indexes
		// and both give 22, the same as 204.
		int[][] table = { { 204, 22 }, { 205, 21 }, { 206, 23 }, { 207, 20 }, { 209, 19 }, { 201, 25 }, { 216, 26 },
				{ 217, 24 }, { 212, 27 }, { 218, 28 }, { 100, 22 }, { 999, 22 } };
		for (int[] row : table) {
			// The index is put in the failure message so a broken row can be found.
			assertEquals("index " + row[0], row[1], Util.getPidByIndex(row[0]));
		}
		assertEquals(35, DeviceUtils.getSdkInt());
	}
}
