package com.xy.report.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * Files of the report SDK: paths for the checks, the app's private files for the data.
 */
public class FileUtil {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static boolean isFileExit(String path) {
		return new File(path).isFile();
	}

	/**
	 * The text of one of the app's private files, or null.
	 */
	public static String readFileData(Context context, String fileName) {
		try {
			Scanner scanner = new Scanner(context.openFileInput(fileName), "UTF-8").useDelimiter("\\A");
			String data = scanner.next();
			scanner.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeFileData(Context context, String fileName, String data) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
