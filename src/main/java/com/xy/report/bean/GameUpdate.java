/*
 * Holds the parsed answer to the update check: a code and message, plus a nested GameData with the
 * download URL, its MD5, a description and the update and force flags. Nothing in the class
 * assigns these private fields, so they keep default values unless set reflectively.
 */
package com.xy.report.bean;

/**
 * The report server's answer to the update check.
 */
public class GameUpdate {

	private int code;
	private String msg;
	private GameData data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public GameData getData() {
		return data;
	}

	public static class GameData {
		private boolean isUpdate;
		private String downloadUrl;
		private String md5;
		private String desc;
		private boolean force;

		public boolean getIsUpdate() {
			return isUpdate;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String getMd5() {
			return md5;
		}

		public String getDesc() {
			return desc;
		}

		public boolean isForce() {
			return force;
		}
	}
}
