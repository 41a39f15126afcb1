package com.xy.report;

import static org.junit.Assert.assertEquals;

import com.xy.report.bean.CacheData;
import com.xy.report.util.DESUtils;
import com.xy.report.util.DataReport;
import com.xy.report.util.FileUtil;
import com.xy.report.util.KeyConstants;

import cn.encore.small.library.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import standin.StandInTest;

public class DataReportTest extends StandInTest {

	/**
	 * Takes the last entry of the list, because a report may carry cached events ahead of its own
	 * new one.
	 */
	private JSONObject event(int report) throws Exception {
		JSONObject sent = new JSONObject(server.received("/r_w_d").get(report).stream);
		return sent.getJSONArray("list").getJSONObject(sent.getJSONArray("list").length() - 1);
	}

	@Test
	public void theLocationComesFromTheIpServiceThenFromTheCache() throws Exception {
		DataReport.onReport(app(), DataReport.EVENT_TYPE_START, "-1");
		// Waiting for the first report to finish before sending the second lets the test show that
		// the second reuses the location instead of querying /ipquery again.
		await("start report", () -> server.received("/r_w_d").size() == 1);
		DataReport.onReport(app(), DataReport.EVENT_TYPE_REQUEST_FAIL, "reason", DataReport.FAILTYPE_401, true);
		await("second report", () -> server.received("/r_w_d").size() == 2);

		assertEquals(1, server.received("/ipquery").size());
		JSONObject sent = new JSONObject(server.received("/r_w_d").get(0).stream);
		assertEquals("popstar_app_key", sent.getString("app_key"));
		assertEquals("xy_1001", sent.getString("cid"));
		JSONObject start = event(0);
		assertEquals("4", start.getString("event_type"));
		assertEquals("-1", start.getString("aid"));
		assertEquals("广东省", start.getString("province"));
		assertEquals("深圳市", start.getString("city"));
		JSONObject failed = event(1);
		assertEquals("13", failed.getString("event_type"));
		assertEquals("{\"reason\":401}", failed.getString("extra_info"));
		assertEquals("广东省", failed.getString("province"));
	}

	@Test
	public void aRefusedReportIsCachedToBeSentWithTheNextOne() throws Exception {
		String key = KeyConstants.REPORT_ENCRYPT_STR;
		// The server copied the key when it started, so the client now makes a sign the server
		// rejects with err_code 401. The finally block restores the key for later tests.
		KeyConstants.REPORT_ENCRYPT_STR = "not the server's key";
		try {
			DataReport.onReport(app(), DataReport.EVENT_TYPE_START, "-1");
			await("cached", () -> app().getFileStreamPath("r_w_d.cache").exists());
		} finally {
			KeyConstants.REPORT_ENCRYPT_STR = key;
		}

		String cached = DESUtils.decrypt(FileUtil.readFileData(app(), "r_w_d.cache"));
		CacheData data = JsonUtils.shareJsonUtils().parseJson2Obj(cached, CacheData.class);
		assertEquals("4", data.list.get(0).event_type);
		// The refused report still reached the server once.
		assertEquals(1, server.received("/r_w_d").size());

		DataReport.onReport(app(), DataReport.EVENT_TYPE_REQUEST_FAIL, "reason", DataReport.FAILTYPE_402, true);
		await("next report", () -> server.received("/r_w_d").size() == 2);
		JSONArray sent = new JSONObject(server.received("/r_w_d").get(1).stream).getJSONArray("list");
		// The cached start event comes first, then the new failure event.
		assertEquals(2, sent.length());
		assertEquals("4", sent.getJSONObject(0).getString("event_type"));
		assertEquals("13", sent.getJSONObject(1).getString("event_type"));
		await("cache deleted", () -> !app().getFileStreamPath("r_w_d.cache").exists());
	}

	@Test
	public void anUnreadableCacheGivesWayToTheNewReport() throws Exception {
		// Text that cannot be read as a cache is discarded, so the report carries only its own
		// event.
		FileUtil.writeFileData(app(), "r_w_d.cache", "not a cache");
		DataReport.onReport(app(), DataReport.EVENT_TYPE_START, "-1");
		await("report", () -> server.received("/r_w_d").size() == 1);

		assertEquals("4", event(0).getString("event_type"));
		await("cache deleted", () -> !app().getFileStreamPath("r_w_d.cache").exists());
	}
}
