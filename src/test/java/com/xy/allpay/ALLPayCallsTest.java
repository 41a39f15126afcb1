/*
 * Calls ALLPay's static entry points on a plain Robolectric activity: exit, music, more games, the
 * channel's about and more-games flags, analytics forwarding, error reports and application
 * start-up. The operator is chosen with sim() before a call. Outcomes are read from the plug-in
 * and UMGameAgent call logs and from the requests the server received.
 */
package com.xy.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.baidu.frontia.FrontiaApplication;
import com.xy.allpay.setting.ErrorReportSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTest;

public class ALLPayCallsTest extends StandInTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own set-up activity.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void onExitLeavesItToChinaMobileWhenCmHeIsOn() {
		sim("46000");
		ALLPay.onExit(game);

		assertTrue(logged("CMHePay").contains("onExit"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void onExitOtherwiseTellsAnalyticsFinishesAndEndsTheProcess() {
		sim("46001");
		// Under 46001 the call is expected to end the process, so it runs inside assertExits;
		// analytics is told first and the activity still finishes.
		assertExits(() -> ALLPay.onExit(game));
		assertTrue(logged("UMGameAgent").contains("onKillProcess"));
		assertTrue(game.isFinishing());
		// The CMHePay exit is used only for operator 46000.
		assertFalse(logged("CMHePay").contains("onExit"));
	}

	@Test
	public void musicComesFromTheCmHePlugIn() {
		assertTrue(ALLPay.isMusicEnabled());
		assertTrue(logged("CMHePay").contains("isMusicEnabled"));
	}

	@Test
	public void moreGamesOpenTheOperatorsPage() {
		sim("46000");
		ALLPay.moreGame(game);
		sim("46003");
		ALLPay.moreGame(game);
		sim("46001");
		ALLPay.moreGame(game);

		// One call for each operator: 46000 reaches CMHePay and 46003 reaches CTPay, while 46001
		// leaves CuWoPay's log empty. No more-games call finishes the game.
		assertEquals(1, logged("CMHePay").stream().filter("moreGame"::equals).count());
		assertEquals(1, logged("CTPay").stream().filter("moreGame"::equals).count());
		assertTrue(logged("CuWoPay").isEmpty());
		assertFalse(game.isFinishing());
	}

	@Test
	public void aboutAndMoreGamesFollowTheChannel() throws Exception {
		// With no channel values, about is hidden and more games are shown; the two channel()
		// entries below reverse both.
		assertFalse(ALLPay.isShowAbout(game));
		assertTrue(ALLPay.isShowMoreGame(game));

		channel("ALLPAY_SHOW_ABOUT", "true");
		channel("ALLPAY_SHOW_MORE_GAME", "false");
		assertTrue(ALLPay.isShowAbout(game));
		assertFalse(ALLPay.isShowMoreGame(game));
	}

	@Test
	public void analyticsCallsReachTheAgentAndNullsAreRefused() {
		ALLPay.onResume(game);
		ALLPay.onPause(game);
		ALLPay.onEvent(game, "buy");
		ALLPay.onEventBegin(game, "music_play");
		ALLPay.onEventEnd(game, "music_play");
		ALLPay.startLevel("level-1");
		ALLPay.failLevel("level-1");
		ALLPay.finishLevel("level-1");
		ALLPay.reportError(game, "boom");

		// The log keeps call order, and each entry carries the event or level name it was given.
		assertEquals(java.util.Arrays.asList("onResume", "onPause", "onEvent buy", "onEventBegin music_play",
				"onEventEnd music_play", "startLevel level-1", "failLevel level-1", "finishLevel level-1",
				"reportError boom"), logged("UMGameAgent"));

		// Each call has exactly one null argument. fail() throws an AssertionError, which is not a
		// RuntimeException, so an accepted null is not swallowed by the catch below.
		Runnable[] refused = { () -> ALLPay.onResume(null), () -> ALLPay.onPause(null), () -> ALLPay.onExit(null),
				() -> ALLPay.onEvent(game, null), () -> ALLPay.onEventBegin(null, "e"), () -> ALLPay.onEventEnd(game, null),
				() -> ALLPay.startLevel(null), () -> ALLPay.failLevel(null), () -> ALLPay.finishLevel(null),
				() -> ALLPay.reportError(game, null) };
		for (Runnable call : refused) {
			try {
				call.run();
				fail("a null argument was accepted");
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void errorMessagesReachTheReportUrlOnlyWhenEnabled() throws Exception {
		ErrorReportSettings.saveReportConfig(app(), StandInServer.ERROR_REPORT_URL, false, 0);
		ALLPay.reportErrorMsg(game, 500, "off");
		ErrorReportSettings.saveReportConfig(app(), StandInServer.ERROR_REPORT_URL, true, 0);
		ALLPay.reportErrorMsg(game, 501, "on");
		await("error report", () -> !server.received("/error_report").isEmpty());

		// Only the report sent while reporting was enabled (501) reaches the server; 500 was sent
		// while it was off.
		assertEquals(1, server.received("/error_report").size());
		JSONObject report = new JSONObject(server.received("/error_report").get(0).stream);
		assertEquals(501, report.getInt("code"));
		assertEquals("on", report.getString("errorMsg"));
		// Besides the code and message, the report carries the app's cpid and app_id.
		assertEquals(101, report.getInt("cpid"));
		assertEquals("2001", report.getString("app_id"));
	}

	@Test
	public void startUpInitialisesFrontiaWhenPresentAndCarriesOnWhenItFails() {
		ALLPayApplication application = (ALLPayApplication) app();
		// The application's own onCreate has already run, so the Frontia object exists because
		// FrontiaApplication is on the test classpath.
		Object frontia = application.frontiaApplication;
		assertTrue(frontia instanceof FrontiaApplication);
		assertSame(application, FrontiaApplication.initialised.get(FrontiaApplication.initialised.size() - 1));

		// The flag is static, so the finally block resets it; otherwise later tests would also see
		// Frontia fail.
		FrontiaApplication.fail = true;
		try {
			application.onCreate();
		} finally {
			FrontiaApplication.fail = false;
		}
		// A failing Frontia init keeps the earlier object, and onCreate carries on: WoPayInit is
		// logged once for each of the two onCreate runs.
		assertSame(frontia, application.frontiaApplication);
		assertEquals(2, logged("WoPayInit").size());
	}
}
