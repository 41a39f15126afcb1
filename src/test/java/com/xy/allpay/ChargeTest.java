/*
 * Runs ALLPay.chargePage end to end. The game activity asks for a product pid, PayActivity runs
 * the payment through the plug-in that StandInPay answers, and the outcome reaches a
 * ChargeListener that stores a result string and, on success, the Bundle. charge() ends the
 * previous PayActivity before it starts the next one, so a test can charge several times if it
 * sets result back to null in between. Tests cover success reporting, a saved pay type, argument
 * checks, errors 103, 105 and 106, confirmation dialogs, the back key, and offline orders that a
 * later init reissues.
 */
package com.xy.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.allpay.activity.PayActivity;
import com.xy.allpay.bean.SmsOrder;
import com.xy.allpay.callback.ChargeListener;
import com.xy.allpay.callback.InitCallBack;
import com.xy.allpay.pay.PayTypeCache;
import com.xy.allpay.pay.StandInPay;
import com.xy.allpay.setting.ErrorReportSettings;
import com.xy.allpay.setting.KeyConstants;
import com.xy.allpay.utils.ErrorMessages;

import cn.encore.small.library.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInTest;

public class ChargeTest extends StandInTest {

	/**
	 * Stays null until a callback fires; awaitResult waits on that, so a test that charges again
	 * first resets it.
	 */
	private String result;
	/**
	 * Set only by onSuccess, so it keeps the last successful Bundle across failures.
	 */
	private Bundle paid;

	private final ChargeListener listener = new ChargeListener() {
		@Override
		public void onSuccess(Bundle resultInfo) {
			paid = resultInfo;
			result = "success";
		}

		@Override
		public void onFail(String message) {
			result = "fail: " + message;
		}

		@Override
		public void onCancel() {
			result = "cancel";
		}
	};

	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Kept so the next charge can pause, stop and destroy the previous PayActivity before a new
	 * one starts.
	 */
	private ActivityController<PayActivity> lastPay;

	/** The game asks for product pid; the PayActivity of the previous charge has ended. */
	private PayActivity charge(int pid) {
		if (lastPay != null) {
			lastPay.pause().stop().destroy();
		}
		Bundle bundle = new Bundle();
		bundle.putInt(KeyConstants.INTENT_DATA_KEY_PID, pid);
		ALLPay.chargePage(game, bundle, listener);
		lastPay = startPay(game);
		return lastPay.get();
	}

	private void awaitResult() throws InterruptedException {
		await("charge result", () -> result != null);
	}

	@Test
	public void aPaidOrderReachesTheListenerAndIsReportedToTheServer() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		StandInPay.answerPaid(true);

		PayActivity pay = charge(20);
		awaitResult();

		assertEquals("success", result);
		String orderId = paid.getString(KeyConstants.INTENT_DATA_KEY_ORDERID);
		// Online order ids start with "XY"; offline ones start with "NTOID", as the offline test
		// shows.
		assertTrue(orderId, orderId.startsWith("XY"));
		// Product 20 has amount 200; the 10-yuan product 23 has 1000, so amounts are in hundredths
		// of a yuan.
		assertEquals(200, paid.getInt(KeyConstants.INTENT_DATA_KEY_AMOUNT));
		assertEquals(12, paid.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE));
		assertTrue(pay.isFinishing());
		// The order update is sent after the listener has been called, so it is awaited
		// separately.
		await("order update", () -> server.received("/order/update").size() == 1);
		JSONObject update = new JSONObject(server.received("/order/update").get(0).stream);
		assertEquals(orderId, update.getString("oid"));
		assertEquals(20, update.getInt("pid"));
	}

	@Test
	public void aSavedPayTypeOrdersTheNextCharge() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		StandInPay.answerPaid(true);
		try {
			// A saved cm result of "9" should replace the default pay type 12 on the next charge.
			PayTypeCache.getInstance().savePayType(game, JsonUtils.shareJsonUtils()
					.parseJson2Obj("{\"cm\":{\"code\":200,\"result\":\"9\"}}", SmsOrder.PayType.class));
			// Clearing the singleton makes the charge read the saved pay type from storage instead
			// of memory.
			PayTypeCache.instance = null; // as after a restart
			charge(20);
			awaitResult();
			assertEquals(9, paid.getInt(KeyConstants.INTENT_DATA_KEY_PAYTYPE));
		} finally {
			// The finally block clears the static instance again so later tests don't start with
			// this test's cached pay type.
			PayTypeCache.instance = null;
		}
	}

	@Test
	public void chargePageRefusesAMissingPidAndNullArguments() {
		Bundle noPid = new Bundle();
		Bundle pid = new Bundle();
		pid.putInt(KeyConstants.INTENT_DATA_KEY_PID, 20);
		// Each row leaves out one thing: the pid key, the activity, the bundle or the listener.
		Object[][] calls = { { game, noPid, listener }, { null, pid, listener }, { game, null, listener },
				{ game, pid, null } };
		for (Object[] call : calls) {
			try {
				ALLPay.chargePage((Activity) call[0], (Bundle) call[1], (ChargeListener) call[2]);
				fail("chargePage accepted " + java.util.Arrays.toString(call));
			} catch (RuntimeException expected) {
			}
		}
		// None of the refused calls started an activity.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void anUnknownProductFailsWith103() throws Exception {
		sim("46000");
		// 99 is not a known product, so the charge fails with 103, and PayActivity finishes
		// itself.
		PayActivity pay = charge(99);

		assertEquals("fail: " + ErrorMessages.getMessage(103), result);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void noSimWithoutAPayTypeFailsWith105AndIsReported() throws Exception {
		ErrorReportSettings.saveReportConfig(app(), StandInServer.ERROR_REPORT_URL, true, 0);
		PayActivity pay = charge(20);

		assertEquals("fail: " + ErrorMessages.getMessage(105), result);
		assertTrue(pay.isFinishing());
		await("error report", () -> server.received("/error_report").size() == 1);
		JSONObject report = new JSONObject(server.received("/error_report").get(0).stream);
		assertEquals(105, report.getInt("code"));
		assertEquals(ErrorMessages.getMessage(105), report.getString("errorMsg"));
	}

	@Test
	public void anUnpaidAnswerFallsThroughTheOperatorsPayTypesTo106() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		charge(20);
		// Without answerPaid, the CMHePay call is logged as unpaid; the charge moves on through
		// the operator's other pay types, ends with 106 and sends no order update.
		await("106", () -> ("fail: " + ErrorMessages.getMessage(106)).equals(result));

		assertTrue(logged("CMHePay").contains("pay pid 20 paid false"));
		assertTrue(server.received("/order/update").isEmpty());
	}

	@Test
	public void anUnpaidAnswerOfAPayTypeThatIsNotSkippedFailsAtOnce() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46001");
		charge(20);
		awaitResult();

		// Under 46001 an unpaid answer fails at once with the plug-in's own message instead of
		// 106.
		assertEquals("fail: 支付失败", result);
	}

	@Test
	public void theConfirmDialogAppearsWhenTheOrderOrTheChannelAsksAndDecides() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		StandInPay.answerPaid(true);

		PayActivity pay = charge(23); // 10 yuan: the stand-in server asks for confirmation
		// Cancelling the dialog calls onCancel and finishes PayActivity without paying.
		awaitDialog(1).findViewById(R.id.imgCanel).performClick();
		assertEquals("cancel", result);
		assertTrue(pay.isFinishing());

		result = null;
		// The same product shows the dialog again; confirming it lets the payment go through with
		// amount 1000.
		charge(23);
		awaitDialog(2).findViewById(R.id.imgConfirm).performClick();
		awaitResult();
		assertEquals("success", result);
		assertEquals(1000, paid.getInt(KeyConstants.INTENT_DATA_KEY_AMOUNT));

		result = null;
		// Product 20 showed no dialog in the other tests; the channel's ALLPAY_CONFIRM makes it
		// ask too.
		channel("ALLPAY_CONFIRM", "true");
		charge(20);
		awaitDialog(3).findViewById(R.id.imgConfirm).performClick();
		awaitResult();
		assertEquals("success", result);
	}

	/** Waits until the count-th dialog of this test shows, and returns it. */
	private Dialog awaitDialog(int count) throws InterruptedException {
		// ShadowDialog keeps every dialog shown during the test, so the count reaches 1, 2 and 3
		// over the three charges; waiting on the count tells a new dialog from the previous one.
		await("confirm dialog " + count, () -> ShadowDialog.getShownDialogs().size() == count);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void theBackKeyCancelsThroughThePlugIn() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		// With null, the plug-in leaves the payment pending, as its "paid null" log entry shows,
		// so the back key arrives in the middle of the payment.
		StandInPay.answerPaid(null);

		PayActivity pay = charge(20);
		await("plug-in paying", () -> logged("CMHePay").contains("pay pid 20 paid null"));
		// PayActivity returns false here and reports a failure through onFail with the cancel
		// message, not through onCancel.
		assertFalse(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertEquals("fail: 取消支付", result);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void anOfflineOrderIsKeptAndReissuedByTheNextInit() throws Exception {
		offline();
		sim("46000");
		StandInPay.answerPaid(true);
		// With the server stopped, the order can't reach it and must be kept locally.
		server.stop();

		charge(21);
		awaitResult();
		assertEquals("success", result);
		assertTrue(paid.getString(KeyConstants.INTENT_DATA_KEY_ORDERID).startsWith("NTOID"));
		android.content.SharedPreferences offline = app().getSharedPreferences("offLineOrder", Context.MODE_PRIVATE);
		// The paid offline order leaves a "Success" entry in the offLineOrder preferences.
		assertEquals("Success", offline.getString("Success", null));

		// The old server was stopped, so a new one is started and assigned to the shared field
		// that later received() calls read.
		server = StandInServer.start();
		online(ConnectivityManager.TYPE_WIFI);
		ALLPay.init(game, "key", "secret", new InitCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail(String message) {
			}
		});
		// The "SuccessNtoid" entry goes away when the reissue is done; after that, "Success" must
		// also be gone.
		await("reissue", () -> !offline.contains("SuccessNtoid"));

		assertFalse(offline.contains("Success"));
		// The /order/fill_orders body is a JSON array whose first entry holds the offline order id
		// and product 21's price of 400.
		JSONArray reissued = new JSONArray(server.received("/order/fill_orders").get(0).stream);
		assertEquals(paid.getString(KeyConstants.INTENT_DATA_KEY_ORDERID), reissued.getJSONObject(0).getString("ntoid"));
		assertEquals(400, reissued.getJSONObject(0).getInt("price"));
	}
}
