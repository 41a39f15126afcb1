package cn.encore.small.library.utils;

/**
 * android.util.Log behind a switch: debug lines are written only while DEBUG is on, errors always.
 */
public class Log {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
