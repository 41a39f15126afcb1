/*
 * Tests ALLPay.init: what it sends to /init, how it caches location, that it saves error-report
 * settings and resends stored order updates, that it follows a channel server URL, and how it
 * waits while offline and rejects bad arguments. A shared InitCallBack writes "success" or "fail:
 * message" into result. initOnline() sets Wi-Fi and operator 46000, runs init on a new activity
 * and waits for the callback.
 */
package com.xy.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.xy.allpay.api.ApiUrls;
import com.xy.allpay.callback.InitCallBack;
import com.xy.allpay.pay.OrderStore;
import com.xy.allpay.setting.ErrorReportSettings;
import com.xy.report.util.DESUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTest;

public class InitTest extends StandInTest {

	private String result;

	private final InitCallBack callBack = new InitCallBack() {
		@Override
		public void onSuccess() {
			result = "success";
		}

		@Override
		public void onFail(String message) {
			result = "fail: " + message;
		}
	};

	private Activity initOnline() throws InterruptedException {
		online(ConnectivityManager.TYPE_WIFI);
		sim("46000");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ALLPay.init(activity, "key", "secret", callBack);
		await("init answered", () -> result != null);
		return activity;
	}

	@Test
	public void initSucceedsAndSavesTheErrorReportSettings() throws Exception {
		Activity activity = initOnline();

		assertEquals("success", result);
		// The error-report flag and URL come from init's answer and are saved for later reports.
		assertTrue(ErrorReportSettings.isReportEnabled(activity));
		assertEquals(StandInServer.ERROR_REPORT_URL, ErrorReportSettings.getReportUrl(activity));
		JSONObject sent = new JSONObject(server.received("/init").get(0).stream);
		// The app key sent differs from the "key" passed to init, so it does not come from that
		// argument.
		assertEquals("popstar_app_key", sent.getString("app_key"));
		// The pay types used under 46000 are sent as one comma-separated string.
		assertEquals("12,5", sent.getString("pay_type"));
		assertEquals("广东", sent.getString("province"));
		assertEquals("深圳市", sent.getString("city"));
	}

	@Test
	public void locationIsFetchedOnceAndThenTakenFromTheCache() throws Exception {
		Activity activity = initOnline();
		result = null;
		ALLPay.init(activity, "key", "secret", callBack);
		await("second init answered", () -> result != null);

		// The second init calls /init again but not /ipquery, and still sends the same province,
		// so the location comes from the cache.
		assertEquals(2, server.received("/init").size());
		assertEquals(1, server.received("/ipquery").size());
		assertEquals("广东", new JSONObject(server.received("/init").get(1).stream).getString("province"));
	}

	@Test
	public void initFailsWhenThePayServerIsDown() throws Exception {
		server.stop();
		initOnline();
		// With no server there is no HTTP status, and the failure message starts with
		// statusCode:0.
		assertTrue(result, result.startsWith("fail: statusCode:0"));
	}

	@Test
	public void theChannelServerUrlIsWhereTheRequestsGo() throws Exception {
		channel("ALLPAY_SERVER_URL", "http://api.payserver.example/channel");
		try {
			initOnline();
			assertEquals("success", result);
			// Requests go under the channel URL's path, so /init is received as /channel/init.
			assertEquals("/channel/init", server.received("/init").get(0).path);
		} finally {
			// setBaseUrl is static, so the base URL is restored in finally to keep later tests on
			// the default server.
			ApiUrls.setBaseUrl("http://api.payserver.example");
		}
	}

	@Test
	public void aStoredOrderUpdateIsResentAndRemovedOnceAccepted() throws Exception {
		String update = "{\"app_id\":\"2001\",\"cid\":\"xy_1001\",\"created\":1,\"oid\":\"XY-OLD\",\"pay_type\":12,\"pid\":20}";
		// The update is stored DES-encrypted and keyed by its oid; init must send it again and
		// then remove it.
		OrderStore.saveOrder(app(), DESUtils.encrypt(update), "XY-OLD");

		initOnline();
		await("update resent", () -> OrderStore.getAllOrders(app()).isEmpty());

		assertEquals("XY-OLD", new JSONObject(server.received("/order/update").get(0).stream).getString("oid"));
	}

	@Test
	public void withoutANetworkInitWaitsTenSecondsInOfflineMode() throws Exception {
		offline();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ALLPay.init(activity, "key", "secret", callBack);
		// After 9 seconds offline, no init request has gone out, but the offline flag is already
		// saved as "true".
		idleFor(9000);
		assertTrue(server.received("/init").isEmpty());
		assertEquals("true", activity.getSharedPreferences("deviceInfo", 0).getString("offlineFlag", null));

		// One more second reaches the 10-second wait, after which init completes successfully.
		idleFor(1000);
		await("init answered", () -> result != null);
		assertEquals("success", result);
	}

	@Test
	public void initRefusesMissingArguments() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row has one bad argument: a null activity, an empty key, a null secret or a null
		// callback; an empty key counts as missing.
		Object[][] calls = { { null, "key", "secret", callBack }, { activity, "", "secret", callBack },
				{ activity, "key", null, callBack }, { activity, "key", "secret", null } };
		for (Object[] call : calls) {
			try {
				ALLPay.init((Activity) call[0], (String) call[1], (String) call[2], (InitCallBack) call[3]);
				fail("init accepted " + java.util.Arrays.toString(call));
			} catch (RuntimeException e) {
				// Every refusal must explain itself with a non-null message.
				assertNotNull(e.getMessage());
			}
		}
	}
}
