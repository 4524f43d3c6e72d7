/*
 * Exercises the remaining screens: the rate/share activity, the web page, the floating overlay
 * icon, the background service and the feature-test screen. Each test sets up online config and,
 * where needed, the catalogue from the local server, then launches the screen with Robolectric and
 * checks which intent it starts. Views are found by their resource names through ResourceLookup.
 * Time-driven behaviour, such as the icon's rotation and the service's downloads, is advanced by
 * idling the main looper for set durations or by polling with waitFor.
 */
package com.telvano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvano.utils.moreexchange.MoreGamesActivity;
import com.telvano.utils.moreexchange.data.AppData;
import com.telvano.utils.ui.FloatImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.ResourceLookup;

/** Rate/share, the web page, the floating icon, the background service and the feature test screen. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class ScreensTest extends SdkTestBase {

	private static View button(Activity activity, String id) {
		// Resolves the layout id name at run time; returns null when the activity has no such id.
		return activity.findViewById(ResourceLookup.getId(activity, id));
	}

	@Test
	public void rateOpensTheStorePageShareSendsAndCancelCloses() throws Exception {
		online("online_config.json");
		installStore();
		Intent intent = new Intent(app, RateDialogActivity.class);
		RateDialogActivity rate = launch(RateDialogActivity.class, intent);
		assertEquals("Rate Fruit Break", ((TextView) button(rate, "rate_share_title")).getText().toString());
		assertEquals(View.VISIBLE, button(rate, "dialog_rate_btn").getVisibility());
		button(rate, "dialog_rate_btn").performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), started(rate).getDataString());
		// Each click is logged as an analytics event; element 0 of the last recorded entry is the
		// event id.
		assertEquals("rate_button_click", MobclickAgent.events.get(MobclickAgent.events.size() - 1)[0]);
		assertTrue(rate.isFinishing());

		// Every button finishes the activity, so a fresh one is launched for each case.
		rate = launch(RateDialogActivity.class, intent);
		button(rate, "dialog_share_btn").performClick();
		Intent share = started(rate);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// The share text quotes the same app name as the dialog title.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Playing #Fruit Break# on my "));
		assertTrue(rate.isFinishing());

		rate = launch(RateDialogActivity.class, intent);
		button(rate, "dialog_cancel_btn").performClick();
		assertTrue(rate.isFinishing());
	}

	@Test
	public void webPageLoadsTheUrlAndSendsMarketLinksToTheStore() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WebPageActivity page = launch(WebPageActivity.class,
				new Intent(app, WebPageActivity.class).putExtra("url", "http://127.0.0.1:8765/apps.json"));
		WebView web = WebPageActivity.getWebView(page);
		// The loaded URL is the given one with id=<package> and a ch parameter appended as a
		// query.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/apps.json?id=" + app.getPackageName() + "&ch="));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.promo.beta");
		assertEquals("market://details?id=com.example.promo.beta", started(page).getDataString());
		// Plain http links load inside the WebView once the main looper has run.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/app1.png");
		idle();
		assertEquals("http://127.0.0.1:8765/app1.png", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void floatingIconRotatesThroughThePromotedAppsAndOpensTheTappedOne() throws Exception {
		online("online_config.json");
		catalog();
		// createFloatImageView adds the icon to the window manager, so the shadow's view list must
		// contain it.
		FloatImageView icon = CoreService.createFloatImageView(app);
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(icon));
		List<AppData> apps = app.getAppList();
		// The icon is made visible by hand here; from then on its rotation is driven by
		// main-looper time.
		icon.dispatchWindowVisibilityChanged(View.VISIBLE); // the system shows the overlay window
		// 200 ms of looper time lets the first app be set up before the first tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		String first = tap(icon);
		// The assertion below expects exactly one rotation step in these ten seconds, so the
		// second tap opens the next app, wrapping at the end of the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String second = tap(icon);
		int i = indexOf(apps, first);
		assertEquals(apps.get((i + 1) % apps.size()).action, second);
	}

	/**
	 * Matches on action, not name, because a tap yields the started intent's data string.
	 */
	private static int indexOf(List<AppData> apps, String action) {
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i).action.equals(action)) {
				return i;
			}
		}
		// An action missing from the list fails the test, with that action as the message.
		throw new AssertionError(action);
	}

	private String tap(View icon) {
		// A down and an up at the same point make a tap; the started intent's data is the tapped
		// app's action.
		icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void backgroundServicePopsTheAdAndRefreshesTheImageAdAndTheCatalog() throws Exception {
		online("online_config.json");
		waitFor(this::splashesLoaded);
		ServiceController<KenelService> service = Robolectric.buildService(KenelService.class,
				new Intent(app, KenelService.class)).create().startCommand(0, 1);
		assertEquals(ImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Both downloads are checked by their effects: an image version equal to the URL's
		// hashCode and a json_update_time saved in the default preferences.
		waitFor(() -> app.getAdHelper().getImageVersion() == "http://127.0.0.1:8765/image_ad.png".hashCode()
				&& android.preference.PreferenceManager.getDefaultSharedPreferences(app).getLong("json_update_time", 0) > 0);
		assertTrue(app.getFileStreamPath("apps.json").exists());
		assertTrue(new File(app.getAdHelper().getDataDir(), "image_ad.jpg").exists());
		// The service stops itself once the work is done.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void featureTestButtonsCallTheirSdkJobs() throws Exception {
		online("online_config.json");
		catalog();
		FeatureTestActivity test = launch(FeatureTestActivity.class, new Intent(app, FeatureTestActivity.class));
		// btn6 opens the catalogue, btn7 the exit dialog, btn8 the quit screen and btn9 the image
		// splash; btn1 and btn5 follow once the ads are loaded.
		button(test, "btn6").performClick();
		assertEquals(MoreGamesActivity.class.getName(), started(test).getComponent().getClassName());
		button(test, "btn7").performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The exit dialog is dismissed and idled away before the next button is pressed.
		exit.dismiss();
		idle();
		button(test, "btn8").performClick();
		assertEquals(QuitImageActivity.class.getName(), started(test).getComponent().getClassName());
		button(test, "btn9").performClick();
		assertEquals(MultImageActivity.class.getName(), started(test).getComponent().getClassName());
		// btn1 starts ImageActivity only once there are two interstitial items and the splashes
		// are loaded.
		waitFor(() -> app.interstitialItems.size() == 2 && splashesLoaded());
		button(test, "btn1").performClick();
		assertEquals(ImageActivity.class.getName(), started(test).getComponent().getClassName());
		// btn5's result is a notification that arrives later, so the test polls the notification
		// manager.
		button(test, "btn5").performClick();
		waitFor(() -> !shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void rateAppWithoutAStoreAppDoesNotCrash() {
		// With checkActivities on, starting an activity that nothing resolves throws; rateApp must
		// handle that and start nothing.
		shadowOf(app).checkActivities(true); // no app here opens market:// links
		Activity host = host();
		SDK.rateApp(host);
		assertNull(started(host));
	}
}
