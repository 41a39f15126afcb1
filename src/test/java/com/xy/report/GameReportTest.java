package com.xy.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import cn.encore.small.library.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInTest;

public class GameReportTest extends StandInTest {

	private static final byte[] APK = "PK\u0003\u0004 PopStar version 2, a stand-in APK body".getBytes();
	private static final String MD5 = MD5Util.getMD5String(new String(APK));

	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	private File updateDir;

	/**
	 * External storage mounted with 200 MB free. GameReport fixes its APK folder when it is first
	 * loaded, in the first test's storage, so each test starts by emptying that folder.
	 */
	@Before
	public void storage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 51200, 51200);
		Field apkPath = GameReport.class.getDeclaredField("APK_PATH");
		apkPath.setAccessible(true);
		updateDir = new File((String) apkPath.get(null));
		for (File file : updateDir.exists() ? updateDir.listFiles() : new File[0]) {
			file.delete();
		}
	}

	private AlertDialog awaitDialog(int count) throws InterruptedException {
		await("dialog " + count, () -> ShadowDialog.getShownDialogs().size() == count);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private Intent awaitInstaller() throws InterruptedException {
		Intent[] started = new Intent[1];
		await("installer", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		return started[0];
	}

	@Test
	public void aNewerVersionIsDownloadedAfterAskingOffWifiAndInstalled() throws Exception {
		server.publish(2, "新版本：更多关卡", false, APK);
		GameReport.init(game);

		AlertDialog offer = awaitDialog(1);
		assertEquals("新版本：更多关卡", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog noWifi = awaitDialog(2);
		assertEquals("当前WIFI未连接，是否下载？", shadowOf(noWifi).getMessage().toString());
		noWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File apk = new File(awaitInstaller().getData().getPath());
		assertEquals(new File(updateDir, MD5), apk);
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals("1", server.received("/app_update").get(0).params.get("versionCode"));

		// offered again, the APK already there is installed without a second download
		GameReport.init(game);
		awaitDialog(3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(apk, new File(awaitInstaller().getData().getPath()));
		assertEquals(1, server.received("popstar.apk").size());
	}

	@Test
	public void onWifiAPartialDownloadIsResumedWithARangeRequest() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		server.publish(2, "d", false, APK);
		updateDir.mkdirs();
		Files.write(new File(updateDir, MD5 + "_tmp").toPath(), Arrays.copyOf(APK, 10));

		GameReport.init(game);
		awaitDialog(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertArrayEquals(APK, Files.readAllBytes(new File(awaitInstaller().getData().getPath()).toPath()));
		assertEquals("bytes=10-", server.received("popstar.apk").get(0).range);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aDownloadWithTheWrongMd5LeavesNoApk() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		server.publish(2, "d", false, APK);
		server.apk = "a broken download".getBytes();

		GameReport.init(game);
		awaitDialog(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("md5 check", () -> logged("GameReport").contains("md5 mismatch"));

		assertFalse(new File(updateDir, MD5).exists());
		assertFalse(new File(updateDir, MD5 + "_tmp").exists());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void withLessThan100MbFreeNothingIsDownloaded() throws Exception {
		online(ConnectivityManager.TYPE_WIFI);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 51200, 25000); // 97 MB
		server.publish(2, "d", false, APK);
		GameReport.init(game);
		awaitDialog(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(500);

		assertTrue(server.received("popstar.apk").isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void cancellingAForcedUpdateEndsTheGame() throws Exception {
		server.publish(2, "必须更新", true, APK);
		GameReport.init(game);
		AlertDialog offer = awaitDialog(1);

		assertExits(() -> {
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void noNewerVersionNoDialog() throws Exception {
		GameReport.init(game);
		await("update check", () -> server.received("/app_update").size() == 1);
		settle(500);

		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
