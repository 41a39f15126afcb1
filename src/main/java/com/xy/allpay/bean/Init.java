/*
 * Models the init answer: a code, a message, and data whose error_report gives the report URL and
 * whether reporting is on.
 */
package com.xy.allpay.bean;

/**
 * The pay server's answer to init.
 */
public class Init {

	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private ErrorReport error_report;

		public ErrorReport getError_report() {
			return error_report;
		}
	}

	public static class ErrorReport {
		private String report_url;
		private boolean is_report;

		public String getReport_url() {
			return report_url;
		}

		public boolean isIs_report() {
			return is_report;
		}
	}
}
