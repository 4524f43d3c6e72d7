/*
 * Tests push notifications against the local server. PushNotifier.show must post each style with
 * the right tap intent, open the splash image of the same package for image ads, post apk items
 * only after their download, and hold back repeats within push_interval. CoreService.loadPush must
 * post the notification configured in online_config.json. NotificationGate must keep the interval,
 * the daily cap, the hour window and the check that a store app is present. Taps are read through
 * Robolectric's shadow of each notification's PendingIntent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvano.utils.Constant;
import com.telvano.utils.CoreService;
import com.telvano.utils.GameApplication;
import com.telvano.utils.ImageActivity;
import com.telvano.utils.SdkTestBase;
import com.telvano.utils.moreexchange.MoreGamesActivity;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push notifications (PushNotifier.show in each style, CoreService.loadPush) and NotificationGate. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class NotificationsTest extends SdkTestBase {

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Intent tap(int id) {
		Notification n = notifications().getNotification(id);
		assertNotNull("notification " + id, n);
		// getSavedIntent gives the Intent the PendingIntent was built from, which is what a tap
		// would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * A minimal AdConfig whose image is push1.png on the local server and whose only URL is the
	 * market page of pname; packages is left empty.
	 */
	private static AdConfig item(int id, int style, String pname) {
		AdConfig item = new AdConfig();
		item.notificationId = id;
		item.style = style;
		item.title = "Gamma Blocks";
		item.text = "Try it";
		item.packageName = pname;
		item.imageName = "http://127.0.0.1:8765/push1.png";
		item.urls = new String[] { "market://details?id=" + pname };
		item.packages = new String[0];
		return item;
	}

	@Test
	public void pushNotifierPostsEachStyleWithItsTap() throws Exception {
		// Online parameters and splash images are loaded first, because the image-ad style below
		// needs splash1.png on disk.
		online("online_config.json");
		waitFor(this::splashesLoaded);
		// A zero interval lets several show calls in a row post; it is raised to an hour at the
		// end to check that posting is held back.
		Constant.push_interval = 0;
		PushNotifier notifier = new PushNotifier(app);
		// Styles 0 to 2 post under ids 10 to 12, and each tap must open the market URL.
		for (int style = 0; style < 3; style++) {
			notifier.show(item(10 + style, style, "com.example.promo.gamma"));
			assertEquals("market://details?id=com.example.promo.gamma", tap(10 + style).getDataString());
		}
		// Style 1 is expected to carry a custom contentView.
		assertNotNull(notifications().getNotification(11).contentView);
		// the image-ad style opens the splash image of the same package
		notifier.show(item(13, 3, "com.example.promo.alpha"));
		// com.example.promo.alpha is expected to own splash1.png in the loaded config, and the
		// intent carries the file path in the extra "name".
		Intent image = tap(13);
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(splashImage("splash1.png").getPath(), image.getStringExtra("name"));
		// an apk item is downloaded first and then opens the installer
		AdConfig apk = item(14, 0, "com.example.promo.delta");
		// With isApk set, show downloads promo2.apk first, so the notification appears
		// asynchronously, hence the wait.
		apk.isApk = true;
		apk.apkUrl = "http://127.0.0.1:8765/promo2.apk";
		notifier.show(apk);
		waitFor(() -> notifications().getNotification(14) != null);
		// The tap's MIME type is the Android package-archive type, which opens the installer.
		assertEquals("application/vnd.android.package-archive", tap(14).getType());
		// within the push interval nothing is posted
		Constant.push_interval = 3600000;
		notifier.show(item(15, 0, "com.example.promo.gamma"));
		// The earlier posts were just made, so within a one-hour interval id 15 is never posted.
		assertEquals(null, notifications().getNotification(15));
	}

	@Test
	public void loadPushPostsTheConfiguredNotification() throws Exception {
		online("online_config.json");
		// loadPush must post before it returns, since the tap is read straight after it.
		CoreService.loadPush(app);
		Intent more = tap(518); // the configured id is not a number
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		// The single push posted raises the notify count from 0 to 1.
		assertEquals(1, app.getAdHelper().getNotifyCount());
	}

	@Test
	public void gateKeepsTheIntervalTheCapAndTheHourWindow() {
		NotificationGate gate = new NotificationGate(app);
		// The gate's fields are set directly: at least an hour between pushes and at most two per
		// day.
		gate.intervalSeconds = 3600;
		gate.maxPerDay = 2;
		app.getAdHelper().savePushId("a");
		assertTrue(gate.shouldShow("a", "http://x", null, null));
		assertFalse("within the interval", gate.shouldShow("a", "http://x", null, null));
		// With the interval off, the second show of "a" passes, and the third reaches maxPerDay of
		// 2 and is refused.
		gate.intervalSeconds = 0;
		assertTrue(gate.shouldShow("a", "http://x", null, null));
		assertFalse("count reached", gate.shouldShow("a", "http://x", null, null));
		// a push other than the last one posted starts its count again
		assertTrue(gate.shouldShow("b", "http://x", "", null));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// A window from the next hour to the one after never contains the current hour; % 24 keeps
		// both ends in 0 to 23, so at 23 it is "0-1".
		assertFalse(gate.shouldShow("c", "http://x", null, ((hour + 1) % 24) + "-" + ((hour + 2) % 24)));
		// A comma list that names the current hour passes, and the non-number "x" in it does not
		// stop that.
		assertTrue(gate.shouldShow("d", "http://x", null, "x," + hour));
		// A market URL is refused because this test never calls installStore, so no store app is
		// installed.
		assertFalse("no store app", gate.shouldShow("e", "market://details?id=com.example.promo.alpha", null, null));
	}
}
