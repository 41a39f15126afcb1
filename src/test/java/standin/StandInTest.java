package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.allpay.activity.PayActivity;
import com.xy.allpay.pay.StandInPay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Runs a test under Robolectric with the stand-in server up, and helps it set the device up and
 * wait for answers that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected StandInServer server;

	@Before
	public void startStandIns() throws Exception {
		server = StandInServer.start();
		StandInPay.answerPaid(false);
		linkFilesDir();
	}

	/**
	 * Makes Environment.getDataDirectory() + "/data/<package>/files", where DataReport looks for its
	 * cache, the app's files dir, as it is on a device (surefire points ANDROID_DATA under target/).
	 */
	private static void linkFilesDir() throws IOException {
		Path files = Paths.get(Environment.getDataDirectory().getPath(), "data", app().getPackageName(), "files");
		Files.createDirectories(files.getParent());
		Files.deleteIfExists(files);
		Files.createSymbolicLink(files, app().getFilesDir().toPath());
	}

	@After
	public void stopStandIns() {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	protected static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a while, for answers that must not come. */
	protected static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs call, which must end the process with System.exit(0); the exit is trapped. */
	protected static void assertExits(Runnable call) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call.run();
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Connects the device to a network of that type (Robolectric starts on a mobile one). */
	protected static void online(int type) {
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static void offline() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected static void sim(String operator) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/** Changes one of the channel's manifest settings for this test. */
	protected static void channel(String key, String value) throws Exception {
		app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA);
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData.putString(key, value);
	}

	/**
	 * Starts the PayActivity that from asked for, as the system would. A test destroys it once the
	 * payment has ended, so that its receiver hears no later payment.
	 */
	protected static ActivityController<PayActivity> startPay(Activity from) {
		return Robolectric.buildActivity(PayActivity.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Prints what the screen shows: its views with their texts, and the toasts. */
	protected static void printScreen(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		printView(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("  toasts shown: " + ShadowToast.shownToastCount() + ", the latest: " + lastToast());
	}

	private static void printView(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printView(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	/** The messages logged under tag, oldest first. */
	protected static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
