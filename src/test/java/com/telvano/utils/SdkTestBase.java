/*
 * Base class for the Robolectric SDK screen tests. It starts the shared file server once per class
 * and resets static app flags before each test. After each test it waits until no thread is still
 * inside MobclickAgent, so a late online-config answer cannot reach the next test. The helpers
 * fetch server files, load online parameters and the catalog into the app, mark packages installed
 * and drive the main looper. waitFor is the polling loop that every asynchronous check goes
 * through, and it idles the looper so that callbacks posted to the main thread get to run.
 */
package com.telvano.utils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.LocalServer;

/** Shared set-up for the SDK screen tests: the local server, online parameters, the catalog. */
public abstract class SdkTestBase {
	/**
	 * The Robolectric application of the current test, assigned afresh in setUpApp before each
	 * test body runs.
	 */
	protected GameApplication app;

	/**
	 * Runs once per test class; LocalServer.start returns at once when the server already runs, so
	 * later classes reuse the same server and port.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		LocalServer.start();
	}

	@Before
	public void setUpApp() {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		// Static fields outlive a single test in the same JVM, so they are reset here before every
		// test.
		Constant.ad_delay = 0;
		SDK.isOpened = false;
		// commit writes synchronously, so the install time is in the preferences before the test
		// body starts.
		if (app.getAdHelper().getStartTime() <= 0) { // AppPreferences records it once per process
			android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putLong("installTime", System.currentTimeMillis() - 60000).commit();
		}
	}

	@After
	public void stopFetching() {
		// Clearing the property first means the stub's updateOnlineConfig returns at once from now
		// on. The wait then polls every thread's stack until none has a frame whose class name
		// starts with MobclickAgent's, which also covers its anonymous Runnable classes.
		System.clearProperty("umeng.online.config");
		// an online-config request still running answers here, not in the next test
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(st -> java.util.Arrays.stream(st)
				.anyMatch(f -> f.getClassName().startsWith(MobclickAgent.class.getName()))));
	}

	/** Fetches the online parameters from the local server, as updateOnlineConfig does in a run. */
	protected void online(String file) throws Exception {
		// The stub MobclickAgent fetches from whatever address this property holds.
		System.setProperty("umeng.online.config", LocalServer.URL + "/" + file);
		// ad_ctrl is read from the same file first so the wait below can tell when the stub has
		// stored the fetched parameters; the file must hold an ad_ctrl string, or getString
		// throws.
		final String adCtrl = new org.json.JSONObject(fetch(file)).getString("ad_ctrl");
		MobclickAgent.updateOnlineConfig(app);
		// getConfigParams gives "" until the stub's background thread commits the parameters to
		// preferences, so this polls for the expected value.
		waitFor(() -> MobclickAgent.getConfigParams(app, "ad_ctrl").equals(adCtrl));
	}

	/** The catalog apps.json as the SDK parses it. */
	protected void catalog() throws Exception {
		// parseApps is given the raw JSON text, exactly as served.
		app.parseApps(fetch("apps.json"));
	}

	/** Google Play is installed, so market links are offered. */
	protected void installStore() {
		install(app, "com.android.vending");
	}

	/** The package counts as installed. */
	static void install(android.content.Context context, String pkg) {
		// Only the package name and a matching ApplicationInfo are filled in, which is enough for
		// installPackage on the shadow package manager to make lookups of pkg succeed.
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Both splash items of config.json and their images are in. */
	protected boolean splashesLoaded() {
		// Needs exactly two splash items and both image files on disk under the naming used by
		// splashImage.
		return app.splashItems.size() == 2 && splashImage("splash1.png").exists() && splashImage("splash2.png").exists();
	}

	protected static java.io.File splashImage(String name) {
		// The cache file is named "img-" plus the String hashCode of the bare file name, for
		// example "img-" + "splash1.png".hashCode(); if the naming changes, these checks stop
		// matching.
		return new java.io.File(GameApplication.imageDir, "img-" + name.hashCode());
	}

	protected static String fetch(String file) throws Exception {
		// With the \A delimiter, next() returns the whole body as one token; an empty body makes
		// it throw NoSuchElementException.
		return new Scanner(new java.net.URL(LocalServer.URL + "/" + file).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	protected static void waitFor(BooleanSupplier done) {
		// Polls for at most 15 seconds, every 20 ms, and fails the test on timeout; each round
		// idles the main looper so work posted there, such as the stub's listener call, actually
		// runs.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One final idle after success, so work posted while the condition turned true has also
		// run before the caller asserts.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Activity host() {
		// A plain Activity taken through create, start and resume, used only as the context that
		// starts other screens.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The next activity the given one started. */
	protected static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the one
		// after it, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
