/*
 * Robolectric tests of the more-games screen built from the apps.json catalog. They check one tab
 * per category key and a pager of list pages whose rows show each app and start its action when
 * tapped. They also check that page contents survive recreation and saved state, and that
 * AsyncImageView loads icons through the image cache. Every download is waited on through
 * SdkTestBase's local server and waitFor polling.
 */
package com.telvano.utils.moreexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvano.utils.GameApplication;
import com.telvano.utils.SDK;
import com.telvano.utils.SdkTestBase;
import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;
import com.telvano.utils.ui.AsyncImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import testsupport.LocalServer;
import unnamed.ResourceLookup;

/** The more-games screen, its tabs, rows and icons. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest extends SdkTestBase {

	@Test
	public void moreGamesShowsATabPerCategoryAndOpensTheTappedApp() throws Exception {
		// Before the catalog is parsed, startMoreActivity starts nothing, so started() gives null;
		// after catalog() the same call starts the screen.
		Activity host = host();
		SDK.startMoreActivity(host);
		assertNull("no catalog, no screen", started(host));
		catalog();
		SDK.startMoreActivity(host);
		// The intent the host actually started is fed to Robolectric, so the screen runs with
		// whatever extras the SDK put on it.
		MoreGamesActivity more = launch(MoreGamesActivity.class, started(host));
		List keys = app.getCategoryKeys();
		TabPageIndicator tabs = (TabPageIndicator) more.findViewById(ResourceLookup.getId(more, "indicator"));
		ViewPager pager = (ViewPager) more.findViewById(ResourceLookup.getId(more, "pager"));
		// One tab view per category key, in key order, and each label is its key in upper case, as
		// the next check shows for index 1.
		assertEquals(keys.size(), tabs.getChildCount());
		assertEquals(((String) keys.get(1)).toUpperCase(), ((TextView) tabs.getChildAt(1)).getText().toString());
		// The first tab starts selected; after the click below, selection moves to tab 1.
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(1).performClick();
		// The click's page change is posted, so the looper is idled before the pager and tab state
		// are checked.
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		// The tag form is the one FragmentPagerAdapter gives its pages, "android:switcher:" +
		// pager id + ":" + position, so this finds the page at position 1.
		GameListFragment page = (GameListFragment) more.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":1");
		ListView list = page.getListView();
		AppData first = (AppData) ((List) app.getGroupedApps().get(keys.get(1))).get(0);
		// A null convertView makes the adapter build a fresh row for position 0, the first app of
		// the second category.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.name, ((TextView) row.findViewById(ResourceLookup.getId(more, "appName"))).getText().toString());
		assertEquals(first.desc, ((TextView) row.findViewById(ResourceLookup.getId(more, "appDesc"))).getText().toString());
		// Tapping the row is expected to start an intent whose data string is the app's action.
		list.performItemClick(row, 0, 0);
		assertEquals(first.action, started(more).getDataString());

		// the row's icon is downloaded once and then found in the cache under the name it was saved as
		final String key = "img-" + first.icon.substring(first.icon.lastIndexOf('/') + 1).hashCode();
		// For an icon URL ending in /a.png, the key is "img-" + "a.png".hashCode(); the download
		// gets up to 15 seconds before the cache is checked.
		waitFor(() -> new java.io.File(GameApplication.imageDir, key).exists());
		assertNotNull(ImageCache.getBitmapFromCache(key));
	}

	@Test
	public void categoryPagesKeepTheirAppsWhenTheScreenIsRecreated() throws Exception {
		catalog();
		// A direct intent with no extras, so the screen must take its categories from the
		// application's parsed catalog.
		Intent intent = new Intent(app, MoreGamesActivity.class);
		ActivityController<MoreGamesActivity> controller = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup();
		// recreate destroys the activity and builds a new one from its saved state, so the pager's
		// fragments are restored rather than created.
		controller.recreate(); // the device is rotated
		int apps = ((List) app.getGroupedApps().get(app.getCategoryKeys().get(0))).size();
		assertEquals(apps, firstPageRows(controller.get()));

		Bundle state = new Bundle();
		// The saved Bundle goes to a new controller through setup(state), which runs onCreate with
		// it the way a restored process would.
		controller.saveInstanceState(state); // the process is ended and then restored
		assertEquals(apps, firstPageRows(Robolectric.buildActivity(MoreGamesActivity.class, intent).setup(state).get()));
	}

	private static int firstPageRows(MoreGamesActivity more) {
		// Idled first so fragments added by the pager are attached before the tag lookup.
		idle();
		ViewPager pager = (ViewPager) more.findViewById(ResourceLookup.getId(more, "pager"));
		return ((GameListFragment) more.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0"))
				.getListAdapter().getCount();
	}

	@Test
	public void aReusedIconShowsTheIconOfItsNewAppOnly() throws Exception {
		// With invalid image data disallowed, the shadow BitmapFactory gives null for bytes that
		// are not a real image, so a file that is not yet written is not read as an icon.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an icon not yet saved is not found
		// The nanoTime query makes each URL new to the cache and to pendingDownloads, so entries
		// left by earlier tests cannot satisfy the waits below.
		final String shown = LocalServer.URL + "/app2.png?" + System.nanoTime();
		final String stale = LocalServer.URL + "/app1.png?" + System.nanoTime();
		final AsyncImageView other = new AsyncImageView(app);
		other.setImageUrl(app, shown);
		// The other view loads shown first, so its bitmap is already cached when row switches to
		// the same URL.
		waitFor(() -> other.getDrawable() != null);

		AsyncImageView row = new AsyncImageView(app);
		row.setImageUrl(app, stale); // its download starts
		row.setImageUrl(app, shown); // the row now shows another app, whose icon is cached
		// The saved file is named from the text after the last slash with the query included, for
		// example "app1.png?" plus the nanos, while the pending-download key hashes the whole URL.
		final java.io.File file = new java.io.File(GameApplication.imageDir, "img-" + stale.substring(stale.lastIndexOf('/') + 1).hashCode());
		// Waits until the stale download has written its file and left pendingDownloads, so any
		// late callback from it has already run before the check.
		waitFor(() -> file.exists() && !GameApplication.pendingDownloads.containsKey("img-" + stale.hashCode()));
		// The same Bitmap instance means the reused row still shows the cached icon of its new URL
		// and not the late stale one.
		assertSame(((BitmapDrawable) other.getDrawable()).getBitmap(), ((BitmapDrawable) row.getDrawable()).getBitmap());
	}
}
