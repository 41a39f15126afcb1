/*
 * Public-field record of one report: the device fields once, and a list of Event entries.
 * buildJsonStr writes it as JSON through the shared JsonUtils Gson.
 */
package com.xy.report.bean;

import cn.encore.small.library.json.JsonUtils;

import java.util.List;

/**
 * The report sent to the report server: the device once, then the events not yet sent.
 */
public class CacheData {

	public String app_key;
	public String app_id;
	public String cid;
	public String udid;
	public String platform;
	public String device_brand;
	public String device_model;
	public String resolution;
	public String os_version;
	/**
	 * Gson leaves a null list out of the JSON, while an empty list is written as [].
	 */
	public List<Event> list;

	public static class Event {
		public String ad_version;
		public String province;
		public String city;
		public String net_type;
		public String operator;
		public String event_type;
		public String aid;
		public String extra_info;
		public String client_time;
	}

	public static String buildJsonStr(CacheData cacheData) {
		// A null report gives null rather than the text "null" that Gson would write.
		return cacheData == null ? null : JsonUtils.shareJsonUtils().parseObj2Json(cacheData);
	}
}
