/*
 * On init, sends a start event report and asks the update server whether a newer game build
 * exists; if one does and a download URL is set, it shows a dialog that cannot be dismissed with
 * the back key. Confirming installs an APK already cached under its MD5 name if the hash matches.
 * Otherwise it downloads the APK to a temporary file, first asking for confirmation when not on
 * Wi-Fi. It then checks the file's MD5, renames it into place and launches the system installer.
 * Declining a forced update ends the process.
 */
package com.xy.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.encore.small.library.http.OnRequestListener;
import cn.encore.small.library.utils.Log;
import cn.encore.small.library.utils.MD5Util;
import cn.encore.small.library.utils.NetWorkUtils;
import com.xy.download.lib.FinalHttp;
import com.xy.download.lib.http.HttpException;
import com.xy.download.lib.http.ResponseInfo;
import com.xy.download.lib.http.callback.RequestCallBack;
import com.xy.report.bean.GameUpdate;
import com.xy.report.http.HttpReportApi;
import com.xy.report.http.HttpSetting;
import com.xy.report.util.DataReport;
import com.xy.report.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class GameReport {
	
	private static final String TAG = GameReport.class.getSimpleName();
	/**
	 * Evaluated once when the class loads; files here are named by their expected MD5, so a
	 * finished download is found again by its hash alone.
	 */
	private static final String APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.observer/update/";
	/**
	 * A no-argument Handler binds to the Looper of the thread that loads this class, so the posted
	 * dialog is shown on that thread.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Compared with Utils.getSDFreeSize(), whose value the log in downloadNewGameApk labels as MB.
	 */
	private static final int mMinSize = 100;//下载新游戏的最小空间,100MB
	
	public static void init(Context context) {
		DataReport.onReport(context, DataReport.EVENT_TYPE_START, DataReport.EXTRAINFO_DEFAULT);
		// Asynchronous; the result arrives later in the OnRequestListener, not before init
		// returns.
		gameCheckUpdate(context);
	}
	
	private static void gameCheckUpdate(final Context context){
		HttpReportApi.requestGameUpdateData(context, new OnRequestListener() {
			
			@Override
			public void onResponse(String url, int state, Object obj, int type) {
				// The instanceof test already rejects null, and the cast below depends on the
				// listener's JsonParser producing a GameUpdate.
				if(state == OnRequestListener.STATE_SUCCESS && obj != null && obj instanceof GameUpdate) {
					GameUpdate gameUpdate = (GameUpdate) obj;
					int code = gameUpdate.getCode();
					if (code == HttpSetting.RESULT_CODE_OK) {
						
						final GameUpdate.GameData data = gameUpdate.getData();
						if (data != null) {
							boolean isCheckUpdata = data.getIsUpdate();
							// An update that is flagged but has no download URL shows no dialog.
							if(isCheckUpdata && !data.getDownloadUrl().equals("")){
								updataDilog(context, data);
							} 
						}
					}else {
						Log.e(TAG, gameUpdate.getMsg());
					}
				}else if(state == OnRequestListener.STATE_TIMEOUT) {
					Log.d(TAG, "check update time out");
				}else {
					Log.d(TAG, "check update fail");
				}
			}
		});
	}

	private static void updataDilog(final Context context, final GameUpdate.GameData data) {
		Log.d(TAG, "shengji");
		// The final APK is named by the MD5 alone, and the download goes to the same name plus
		// "_tmp" in the same directory.
		final File apkFile = new File(APK_PATH + data.getMd5());
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("游戏升级");
		builder.setMessage(data.getDesc());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reuses an earlier verified download without going to the network.
				if (apkFile.exists() && isExpectedMd5(apkFile, data.getMd5())) {
					setupApk(context, apkFile);
				} else {
					if (apkFile.exists()) {
						// A file that fails the hash check is removed rather than offered for
						// install.
						apkFile.delete();
					}
					// On Wi-Fi the download starts at once; otherwise a second dialog must be
					// confirmed first.
					boolean isWifi = NetWorkUtils.isWifiConnected(context);
					if(isWifi){
						downloadNewGameApk(context, data.getDownloadUrl(), data.getMd5(), apkFile);
					}else {
						AlertDialog.Builder wifiBuilder = new AlertDialog.Builder(context);
						wifiBuilder.setTitle("游戏升级");
						wifiBuilder.setMessage("当前WIFI未连接，是否下载？");
						wifiBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadNewGameApk(context, data.getDownloadUrl(), data.getMd5(), apkFile);
							}
						});
						wifiBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						wifiBuilder.create().show();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a forced update, declining terminates the process, so the old version cannot
				// keep running.
				if(data.isForce()) {
					System.exit(0);
				}else {
					dialog.dismiss();
				}
			}
		});
		// Showing is posted to mHandler's thread because the network callback may arrive on
		// another thread; setCancelable(false) means one of the two buttons must be pressed.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				builder.setCancelable(false).create().show();
			}
		});
	}
	
	/**
	 * Does nothing unless external storage is present and has at least mMinSize free; in that case
	 * the caller gets no callback or message.
	 */
	static void downloadNewGameApk(final Context context, String downloadUrl, String downloadMD5, final File apkFile) {
		long sdcardFreeSize = 0;
		boolean isHasSdCard = false;
		if (Utils.externalMemoryAvailable()) {
			sdcardFreeSize = Utils.getSDFreeSize();
			Log.d(TAG, "sdcardFreeSize:" + sdcardFreeSize + "MB");
			isHasSdCard = true;
		}
		if (isHasSdCard && sdcardFreeSize >= mMinSize) {
			if (!TextUtils.isEmpty(downloadUrl)
					&& !TextUtils.isEmpty(APK_PATH)) {
				File file = new File(APK_PATH);
				if (!file.exists()) {
					// Creates the whole directory chain so the temporary file can be written.
					file.mkdirs();
				}
				final String tmpPath = APK_PATH + downloadMD5 + "_tmp";
				final File tmpFile = new File(tmpPath);
				final String expectedMd5 = downloadMD5;
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.download(downloadUrl, tmpPath, true,
						new RequestCallBack<File>() {

							@Override
							public void onLoading(
									long count,
									long current,
									boolean forceUpdateUI) {
								super.onLoading(count, current, forceUpdateUI);
								Log.d(TAG, "LOADING");
							}

							@Override
							public void onStart() {
								super.onStart();
								Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
								Log.d(TAG, "STRAT");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.d(TAG, msg);
							}

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								// the download goes to a temporary file and is moved into place once complete and its MD5 matches
								if (!isExpectedMd5(tmpFile, expectedMd5)) {
									// Deleting the bad temporary file means the next attempt
									// starts from nothing.
									tmpFile.delete();
									Log.d(TAG, "md5 mismatch");
									return;
								}
								tmpFile.renameTo(apkFile);
								// The hash is checked again after the rename; if the rename did
								// not happen, apkFile is not a file, the check returns false and
								// the installer is not launched.
								if (apkFile != null && isExpectedMd5(apkFile, expectedMd5)) {
									setupApk(context, apkFile);
								}
								Log.d(TAG, "SUCCESS");
							}

						});
			}
			Log.d(TAG, "downloadPath:" + APK_PATH + " downloadUrl:" + downloadUrl);

		}
	}
	
	/**
	 * Returns false for a null file, an empty expected hash, a path that is not a regular file, or
	 * any exception while reading. Otherwise it hashes the file in 8192-byte chunks and compares
	 * the hex digest with the trimmed expected value, ignoring case.
	 */
	private static boolean isExpectedMd5(File file, String expectedMd5) {
		if (file == null || TextUtils.isEmpty(expectedMd5) || !file.isFile()) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			return MD5Util.toHexString(digest.digest()).equalsIgnoreCase(expectedMd5.trim());
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	
	static void setupApk(Context context, File apkFile) {
		// ACTION_VIEW with the package-archive MIME type hands a file URI to the system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
