/*
 * Checks CoreService's action addresses, its hook methods and its start*Activity launchers by the
 * next activity each one makes the host start, then RecommendActivity's icon and its two buttons.
 * Each test loads online_config.json through online() before it calls into CoreService, and the
 * dispatcher tests also call catalog().
 */
package com.telvano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.airpush.android.Airpush;
import com.telvano.utils.moreexchange.MoreGamesActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;

/** The action dispatcher, its hooks and launchers, and the recommend screen. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class ActionsTest extends SdkTestBase {

	private static String next(Activity activity) {
		// The class name of the next started activity, or null when nothing was started.
		Intent intent = started(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startActionOpensWhatEachActionNames() throws Exception {
		online("online_config.json");
		catalog();
		Activity host = host();
		assertTrue(CoreService.startAction(host, "action://open"));
		assertEquals("com.dorbenor.friutsbreak.mainActivity", next(host));
		assertTrue(CoreService.startAction(host, "action://more?page=2"));
		Intent more = started(host);
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("2", more.getStringExtra("page"));
		assertTrue(CoreService.startAction(host, "action://share"));
		assertEquals(RateDialogActivity.class.getName(), next(host));
		assertTrue(CoreService.startAction(host, "action://recommend"));
		assertEquals(RecommendActivity.class.getName(), next(host));
		// The airpush ad action is checked by Airpush.smartWalls going up by exactly one.
		int walls = Airpush.smartWalls;
		assertTrue(CoreService.startAction(host, "action://ad?ad=airpush&id=7"));
		assertEquals(walls + 1, Airpush.smartWalls);

		// The splash action returns false until the store is installed and the image version is
		// set to the hashCode of the image ad's address.
		assertFalse("image ad not fetched yet", CoreService.startAction(host, "action://splash"));
		installStore();
		app.getAdHelper().setImageVersion("http://127.0.0.1:8765/image_ad.png".hashCode());
		assertTrue(CoreService.startAction(host, "action://splash"));
		assertEquals(SplashAdActivity.class.getName(), next(host));
		// A plain web address is not an action, so the call returns false and starts nothing.
		assertFalse(CoreService.startAction(host, "http://127.0.0.1:8765/apps.json"));
		assertNull(started(host));
	}

	@Test
	public void hooksRunTheirConfiguredCommandAndLaunchersStartTheirScreens() throws Exception {
		online("online_config.json");
		catalog();
		Activity host = host();
		CoreService.onMainScreen(host);
		assertEquals(MoreGamesActivity.class.getName(), next(host));
		// Only onStart starts nothing; onMainScreen and onScene("main_action") both start
		// MoreGamesActivity.
		CoreService.onStart(host); // start_action has exe=off
		assertNull(started(host));
		CoreService.onScene(host, "main_action");
		assertEquals(MoreGamesActivity.class.getName(), next(host));
		// With ad_delay at its largest the gate stays closed, so onMainScreen starts nothing. The
		// direct launchers below still start their screens with the delay unchanged.
		Constant.ad_delay = Integer.MAX_VALUE;
		CoreService.onMainScreen(host);
		assertNull("gate closed", started(host));

		CoreService.startImageAdActivity(host);
		assertEquals(SplashAdActivity.class.getName(), next(host));
		CoreService.startMoreActivity(host);
		assertEquals(MoreGamesActivity.class.getName(), next(host));
		CoreService.startRateActivity(host);
		assertEquals(RateDialogActivity.class.getName(), next(host));
		CoreService.startRecommendActivity(host);
		assertEquals(RecommendActivity.class.getName(), next(host));
	}

	private static String shownIcon(RecommendActivity activity) {
		Drawable icon = RecommendActivity.getIconView(activity).getDrawable();
		// The path the bitmap was decoded from, or null while no bitmap is set.
		return icon instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) icon).getBitmap()).getCreatedFromPath() : null;
	}

	@Test
	public void recommendShowsTheDownloadedIconAndOpensTheApp() throws Exception {
		online("online_config.json");
		final RecommendActivity recommend = launch(RecommendActivity.class, new Intent(app, RecommendActivity.class));
		// The icon file is "recommend." plus iconFileName inside the ad helper's data directory.
		final File icon = new File(app.getAdHelper().getDataDir(), "recommend." + recommend.iconFileName);
		// The icon arrives later, so the test waits until a bitmap is set before comparing paths.
		waitFor(() -> shownIcon(recommend) != null);
		assertEquals(icon.getPath(), shownIcon(recommend));
		ViewGroup root = (ViewGroup) RecommendActivity.getIconView(recommend).getParent();
		// Child 1 opens the store page of the promoted package and closes the screen.
		root.getChildAt(1).performClick();
		assertEquals("market://details?id=com.example.promo.beta", started(recommend).getDataString());
		assertTrue(recommend.isFinishing());
		RecommendActivity again = launch(RecommendActivity.class, new Intent(app, RecommendActivity.class));
		assertEquals("cached", icon.getPath(), shownIcon(again));
		((ViewGroup) RecommendActivity.getIconView(again).getParent()).getChildAt(2).performClick();
		assertTrue(again.isFinishing());
	}
}
