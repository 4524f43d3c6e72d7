package com.telvano.utils.moreexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvano.utils.GameApplication;
import com.telvano.utils.SDK;
import com.telvano.utils.SdkTestBase;
import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResourceLookup;

/** S5: the more-games screen, its tabs, rows and icons. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest extends SdkTestBase {

	@Test
	public void moreGamesShowsATabPerCategoryAndOpensTheTappedApp() throws Exception {
		Activity host = host();
		SDK.startMoreActivity(host);
		assertNull("no catalog, no screen", started(host));
		catalog();
		SDK.startMoreActivity(host);
		MoreGamesActivity more = launch(MoreGamesActivity.class, started(host));
		List keys = app.getCategoryKeys();
		TabPageIndicator tabs = (TabPageIndicator) more.findViewById(ResourceLookup.getId(more, "indicator"));
		ViewPager pager = (ViewPager) more.findViewById(ResourceLookup.getId(more, "pager"));
		assertEquals(keys.size(), tabs.getChildCount());
		assertEquals(((String) keys.get(1)).toUpperCase(), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(1).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		GameListFragment page = (GameListFragment) more.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":1");
		ListView list = page.getListView();
		AppData first = (AppData) ((List) app.getGroupedApps().get(keys.get(1))).get(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.name, ((TextView) row.findViewById(ResourceLookup.getId(more, "appName"))).getText().toString());
		assertEquals(first.desc, ((TextView) row.findViewById(ResourceLookup.getId(more, "appDesc"))).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals(first.action, started(more).getDataString());

		// the row's icon is downloaded once and then found in the cache under the name it was saved as
		final String key = "img-" + first.icon.substring(first.icon.lastIndexOf('/') + 1).hashCode();
		waitFor(() -> new java.io.File(GameApplication.imageDir, key).exists());
		assertNotNull(ImageCache.getBitmapFromCache(key));
	}
}
