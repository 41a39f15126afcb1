/*
 * Reads one SharedPreferences file directly, while puts wait in the single Editor made when the
 * object is built.
 */
package cn.encore.small.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One preferences file. Puts are collected and saved by commitOperate(); remove saves at once.
 */
public class SettingUtils {

	private final SharedPreferences preferences;
	/**
	 * One editor lives as long as this object, and remove commits it. Any puts still pending are
	 * therefore saved together with the removal.
	 */
	private final SharedPreferences.Editor editor;

	public SettingUtils(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public Map<String, ?> getAll() {
		return preferences.getAll();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public void remove(String key) {
		editor.remove(key).commit();
	}

	public boolean commitOperate() {
		// Returns the commit's result: false means this batch was not written to storage.
		return editor.commit();
	}
}
