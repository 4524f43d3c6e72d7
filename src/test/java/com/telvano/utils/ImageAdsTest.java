/*
 * Checks the full-screen image ad screens against config served by the local test server. Each
 * test loads the online config and waits until the images are downloaded before a screen is
 * opened, because the checks need the decoded bitmaps. Taps are given in a 320x480 design frame
 * and scaled to the display, matching the ok and close rectangles that the ads pass as four-number
 * string arrays. Each started intent is read back and then used to launch the target activity, so
 * every screen is reached through the same intent the SDK built.
 */
package com.telvano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;

import unnamed.AdImageView;
import unnamed.AdView;
import unnamed.AppInfo;

/** Full-screen image ads (popFullScreen, ImageActivity), the image splash, SplashAdActivity. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class ImageAdsTest extends SdkTestBase {

	/** A tap at a point of the 320x480 frame the ads are laid out in. */
	private static void tap(View view, int x, int y) {
		// Scale from the 320x480 frame to real pixels; e.g. on a 640x960 display sx = sy = 2, so a
		// tap at (100, 400) lands at (201, 801).
		float sx = view.getResources().getDisplayMetrics().widthPixels / 320f;
		float sy = view.getResources().getDisplayMetrics().heightPixels / 480f;
		// Only ACTION_DOWN is sent, so the views under test must act on the down event alone; the
		// one-pixel shift is added after scaling.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * sx + 1, y * sy + 1, 0));
	}

	private static View content(Activity activity) {
		// First child of the content frame, i.e. the view the activity set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void popFullScreenShowsTheSplashItemAndItsLinkOpensTheStore() throws Exception {
		online("online_config.json");
		waitFor(this::splashesLoaded);
		// popFullScreen starts from the application context, so the intent is read from the
		// application's shadow rather than from an activity.
		SDK.popFullScreen(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(10, intent.getIntExtra("duration", 0));
		String target = intent.getStringExtra("action");
		assertTrue(target.startsWith("market://details?id=com.example.promo."));

		ImageActivity ad = launch(ImageActivity.class, intent);
		// A non-null bitmap shows that the downloaded splash image was decoded.
		assertNotNull(((AdImageView) content(ad)).bitmap);
		// (100, 400) falls in the item's ok area; tapping it opens the store and closes the ad.
		tap(content(ad), 100, 400);
		assertEquals("https://play.google.com/store/apps/details?id=" + target.substring(20), started(ad).getDataString());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void imageActivityClosesOnItsCloseAreaOrAfterItsDurationAndInstallsADownloadedApk() throws Exception {
		online("online_config.json");
		waitFor(this::splashesLoaded);
		// Ok rectangle from (40, 380) to (280, 440) and close rectangle from (280, 0) to (320, 40)
		// in the 320x480 frame; "autoinstall" together with pname makes the ok tap install the APK
		// named after the package.
		Intent intent = new Intent(app, ImageActivity.class).putExtra("name", splashImage("splash1.png").getPath())
				.putExtra("ok", new String[] { "40", "380", "280", "440" })
				.putExtra("close", new String[] { "280", "0", "320", "40" })
				.putExtra("action", "autoinstall").putExtra("pname", "com.example.promo.alpha").putExtra("duration", 1);
		ImageActivity ad = launch(ImageActivity.class, intent);
		tap(content(ad), 100, 400);
		Intent install = started(ad);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK path ends with the package name plus ".apk".
		assertTrue(install.getDataString().endsWith("/com.example.promo.alpha.apk"));
		// Installing does not close the ad; the one-second duration does, so waitFor must see the
		// activity finish on its own.
		assertFalse(ad.isFinishing());
		waitFor(ad::isFinishing); // one second

		// With duration -1 only the close tap is tested: (300, 20) lies inside the close rectangle
		// 280..320 by 0..40.
		ad = launch(ImageActivity.class, intent.putExtra("duration", -1));
		tap(content(ad), 300, 20);
		idle();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void imageSplashShowsTheNativeAdsAndOpensTheTappedOne() throws Exception {
		online("online_config_quit.json");
		waitFor(() -> Constant.isLoadImgComplete && app.pickNativeAds() != null && app.pickNativeAds().size() == 2);
		Activity host = host();
		// With the native ads loaded, showFullScreen starts MultImageActivity from the host, one
		// list child per ad.
		SDK.showFullScreen(host);
		Intent intent = started(host);
		assertEquals(MultImageActivity.class.getName(), intent.getComponent().getClassName());
		MultImageActivity splash = launch(MultImageActivity.class, intent);
		ViewGroup list = (ViewGroup) ((ViewGroup) content(splash)).getChildAt(0);
		assertEquals(2, list.getChildCount());
		list.getChildAt(1).performClick();
		// Either configured package is accepted because the order of the two ads is not fixed; the
		// package is read from the id query parameter of the market URI.
		String pname = started(splash).getData().getQueryParameter("id");
		assertTrue(pname.equals("com.example.promo.alpha") || pname.equals("com.example.promo.beta"));
	}

	@Test
	public void splashAdActivityDownloadsTheImageAdThenShowsIt() throws Exception {
		online("online_config.json");
		installStore();
		// After a download the stored image version is this URL's hashCode, which the poll below
		// compares against.
		final String url = "http://127.0.0.1:8765/image_ad.png";
		// the first start fetches the image
		SplashAdActivity splash = launch(SplashAdActivity.class, new Intent(app, SplashAdActivity.class));
		waitFor(() -> app.getAdHelper().getImageVersion() == url.hashCode());
		// The download is saved as image_ad.jpg in the helper's data directory, whatever the URL's
		// extension.
		assertTrue(new File(app.getAdHelper().getDataDir(), "image_ad.jpg").exists());

		// Now that the version matches and the file is there, the activity stays open and shows
		// the image.
		splash = launch(SplashAdActivity.class, new Intent(app, SplashAdActivity.class));
		assertFalse(splash.isFinishing());
		assertNotNull(((AdView) content(splash)).image);
		// (100, 400) hits the ok area from the image ad params; opening the store finishes the
		// splash.
		tap(content(splash), 100, 400);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.promo.alpha", started(splash).getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashAdActivityFallsBackWhenTheDurationAndButtonPositionsAreMissing() throws Exception {
		installStore();
		String url = "http://127.0.0.1:8765/image_ad.png";
		// The params hold url, image_url and expire_date in brace groups but no duration or button
		// positions, so the getters below must fall back.
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("params", new org.json.JSONObject()
				.put("image_ad_params", "{url=market://details?id=com.example.promo.alpha} {image_url=" + url + "} {expire_date=991231}")
				.toString()).commit();
		// Marks the image for this URL as already downloaded, so the activity goes straight to
		// reading its params.
		app.getAdHelper().setImageVersion(url.hashCode());
		SplashAdActivity splash = launch(SplashAdActivity.class, new Intent(app, SplashAdActivity.class));
		// The fallback duration is 5000, and both button positions fall back to four zeros.
		assertEquals(5000, SplashAdActivity.getDuration(splash));
		assertArrayEquals(new int[4], SplashAdActivity.getExitButtonPosition(splash));
		assertArrayEquals(new int[4], SplashAdActivity.getOkButtonPosition(splash));
	}
}
