/*
 * Checks SDK.popInterstitial, SDK.adRequest, SDK.init and CoreService.init through counters on the
 * ad classes, which setUp zeroes before each test. setUp records an install two days ago so
 * day-based gates see that age, and online() stores the ngs_ctrl, base_params and push_ad_params
 * strings that CoreService and the one-argument popInterstitial read. Push limits that tests
 * change are kept when the instance is created and written back in restore().
 */
package com.telvano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.airpush.android.Airpush;
import com.appflood.AppFlood;
import com.chartboost.sdk.Chartboost;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.inmobi.androidsdk.IMAdInterstitial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Interstitials, the banner and the Airpush push start, through the ad-network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest extends SdkTestBase {
	/**
	 * JUnit builds a new instance per test, so these hold the values from before the test changes
	 * them.
	 */
	private final int count = Constant.push_count_airpush, policy = Constant.push_policy_airpush, keep = Constant.push_keep_ap;
	private Activity activity;
	private SharedPreferences prefs, firstTime;

	@Before
	public void setUp() {
		InterstitialAd.shows = IMAdInterstitial.shows = AppFlood.shows = AdView.loads = 0;
		Airpush.pushStarts = Airpush.iconAds = 0;
		Chartboost.sharedChartboost().shownLocation = null;
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// 2 × 86,400,000 ms makes the install exactly two days old.
		prefs.edit().putLong("installTime", System.currentTimeMillis() - 2 * 86400000L).commit();
		firstTime = app.getSharedPreferences("firstTime", Context.MODE_PRIVATE);
		activity = host();
	}

	@After
	public void restore() {
		Constant.banner_switch = true;
		Constant.push_count_airpush = count;
		Constant.push_policy_airpush = policy;
		Constant.push_keep_ap = keep;
	}

	private void online(String ngs, String base, String push) {
		// The three values are put in unescaped, so they must not hold double quotes.
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("params", "{\"ngs_ctrl\":\"" + ngs
				+ "\",\"base_params\":\"" + base + "\",\"push_ad_params\":\"" + push + "\"}").commit();
	}

	private static Map<String, String> ask(String exe, String action) {
		// The map holds an exe switch and an action, the form the two-argument popInterstitial
		// takes.
		Map<String, String> map = new HashMap<String, String>();
		map.put("exe", exe);
		map.put("action", action);
		return map;
	}

	@Test
	public void popInterstitialFollowsNgsCtrl() {
		// With exe=off no location is shown; with exe=on Chartboost shows at "" using the first
		// ID_CHARTBOST entry as its app id.
		online("{exe=off} {action=chartboost}", "", "");
		SDK.popInterstitial(activity);
		assertNull(Chartboost.sharedChartboost().shownLocation);
		online("{exe=on} {action=chartboost}", "", "");
		SDK.popInterstitial(activity);
		assertEquals("", Chartboost.sharedChartboost().shownLocation);
		assertEquals(Constant.ID_CHARTBOST[0], Chartboost.sharedChartboost().appId);
	}

	@Test
	public void popInterstitialShowsEachNetwork() {
		// An off switch or an unknown action shows nothing on any network.
		SDK.popInterstitial(activity, ask("off", "admob"));
		SDK.popInterstitial(activity, ask("on", "other"));
		assertEquals(0, InterstitialAd.shows + IMAdInterstitial.shows + AppFlood.shows);
		// Each known action then adds exactly one show to its own network's counter.
		SDK.popInterstitial(activity, ask("on", "admob"));
		assertEquals(1, InterstitialAd.shows);
		assertTrue(SDK.getInterstitialAd() != null);
		SDK.popInterstitial(activity, ask("on", "inmobi"));
		assertEquals(1, IMAdInterstitial.shows);
		SDK.popInterstitial(activity, ask("on", "appflood"));
		assertEquals(1, AppFlood.shows);
		assertEquals(Constant.ID_APPFLOOD[0], AppFlood.appKey);
		SDK.popInterstitial(activity, ask("on", "chartboost"));
		assertEquals("", Chartboost.sharedChartboost().shownLocation);
	}

	private List<AdView> banners() {
		// A banner counts once it is among the views held by the shadow window manager.
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<AdView> found = new ArrayList<AdView>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof AdView)
				found.add((AdView) v);
		return found;
	}

	private void assertNoBanner() {
		assertEquals(0, banners().size());
	}

	@Test
	public void adRequestAddsBannerOnlyPastTheGates() {
		// Three gates are tried in turn, and none adds a banner: the switch off, a 3-day ad_delay
		// against a 2-day-old install, and a 240×320 dp screen.
		Constant.banner_switch = false;
		SDK.adRequest(activity, CoreService.CENTER_BOTTOM);
		Constant.banner_switch = true;
		Constant.ad_delay = 3 * 86400000;
		SDK.adRequest(activity, CoreService.CENTER_BOTTOM);
		Constant.ad_delay = 0;
		RuntimeEnvironment.setQualifiers("w240dp-h320dp");
		SDK.adRequest(activity, CoreService.CENTER_BOTTOM);
		assertNoBanner();
		// At 320×470 dp exactly one banner is added, with the ID_ADMOB unit, one load, the
		// requested gravity and banner_alpha.
		RuntimeEnvironment.setQualifiers("w320dp-h470dp");
		SDK.adRequest(activity, CoreService.CENTER_BOTTOM);
		List<AdView> banners = banners();
		assertEquals(1, banners.size());
		assertEquals(Constant.ID_ADMOB, banners.get(0).adUnitId);
		assertEquals(1, AdView.loads);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) banners.get(0).getLayoutParams();
		assertEquals(CoreService.CENTER_BOTTOM, lp.gravity);
		assertEquals(Constant.banner_alpha, lp.alpha, 0.001f);
	}

	@Test
	public void sdkInitStartsPushWithinTheCounts() {
		assertEquals("com.airpush.android.Airpush", app.pushName);
		Constant.push_count_airpush = 3;
		Constant.push_policy_airpush = 2;
		Constant.push_keep_ap = 6;
		// A 3-day ad_delay is longer than the two days since install, so the first init starts no
		// push.
		Constant.ad_delay = 3 * 86400000;
		SDK.init(activity);
		assertEquals(0, Airpush.pushStarts);
		Constant.ad_delay = 0;
		for (int i = 0; i < 4; i++)
			SDK.init(activity);
		// Four inits with a count of 3 and a policy of 2 start the push only twice; the run is
		// counted in airpushExecuteCount and showDialog is cleared.
		assertEquals(2, Airpush.pushStarts);
		assertEquals(2, Airpush.iconAds);
		assertEquals(2, prefs.getInt("airpushExecuteCount", 0));
		assertFalse(firstTime.getBoolean("showDialog", true));
	}

	@Test
	public void sdkInitGates() {
		// A keep of 1 day against a 2-day-old install starts no push, though showDialog is still
		// cleared.
		Constant.push_keep_ap = 1; // started two days ago: past the keep window
		SDK.init(activity);
		assertFalse(firstTime.getBoolean("showDialog", true));
		firstTime.edit().clear().commit();
		Constant.push_keep_ap = 6;
		// Clearing firstTime before each case lets showDialog be checked fresh; a policy of 0, a
		// count of 0 and a null pushName each start nothing.
		Constant.push_policy_airpush = 0;
		SDK.init(activity);
		assertFalse(firstTime.getBoolean("showDialog", true));
		firstTime.edit().clear().commit();
		Constant.push_policy_airpush = 2;
		Constant.push_count_airpush = 0;
		SDK.init(activity);
		app.pushName = null;
		Constant.push_count_airpush = 3;
		SDK.init(activity);
		assertEquals(0, Airpush.pushStarts);
	}

	@Test
	public void coreServiceInitStartsPushWithinTheCounts() {
		// Neither of the first two settings starts a push: a one-hour ad_delay, then a count of 0.
		online("", "{ad_delay=3600000}", "{airpush_count=3} {airpush_policy_count=2}");
		CoreService.init(activity);
		assertEquals(0, Airpush.pushStarts);
		online("", "{ad_delay=0}", "{airpush_count=0} {airpush_policy_count=2}");
		CoreService.init(activity);
		assertEquals(0, Airpush.pushStarts);
		online("", "{ad_delay=0}", "{airpush_count=3} {airpush_policy_count=2}");
		// Three inits with a count of 3 and a policy of 2 start the push twice, matching
		// airpushExecuteCount.
		for (int i = 0; i < 3; i++)
			CoreService.init(activity);
		assertEquals(2, Airpush.pushStarts);
		assertEquals(2, prefs.getInt("airpushExecuteCount", 0));
		assertFalse(firstTime.getBoolean("showDialog", true));
		CoreService.init(activity); // past the count, with showDialog off, pushes go on uncounted
		assertEquals(3, Airpush.pushStarts);
	}
}
