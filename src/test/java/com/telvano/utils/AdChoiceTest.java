/*
 * Checks GameApplication's ad pickers: splash, interstitial and native picks choose among their
 * sources by weight after dropping the ones that locale lists or installed packages rule out. The
 * test also checks the AdGate answers for a given install time and ad_delay. setUp fixes the
 * default locale to en_US and tearDown puts back the one found before. splash() adds a ProductInfo
 * source and an ApkItem with the same package and locale lists, so both lists stay in step.
 */
package com.telvano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.preference.PreferenceManager;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdConfig;
import unnamed.AdGate;
import unnamed.ApkItem;
import unnamed.AppInfo;
import unnamed.ProductInfo;

/** Ad choice: weighted pick over sources, locale include/exclude, installed packages, "empty"; and the ad gate. */
@RunWith(RobolectricTestRunner.class)
public class AdChoiceTest {
    private GameApplication app;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = (GameApplication) RuntimeEnvironment.getApplication();
        // The include and exclude lists below are written against en_US.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static ProductInfo source(String pkg, int weight, String optin, String optout) {
        ProductInfo info = new ProductInfo();
        info.packageName = pkg;
        info.weight = weight;
        info.includeLocales = optin;
        info.excludeLocales = optout;
        return info;
    }

    private void splash(String pkg, int weight, String optin, String optout) {
        app.splashSources.add(source(pkg, weight, optin, optout));
        ApkItem item = new ApkItem();
        item.packageName = pkg;
        item.includeLocales = optin;
        item.excludeLocales = optout;
        app.splashItems.add(item);
    }

    @Test
    public void splashPickDropsOtherLocalesAndInstalledThenWeighs() {
        // Trace: only.china is dropped because its include list lacks en_US, not.us is dropped by
        // its exclude list, and installed is dropped because it is installed. That leaves light
        // (weight 1) and heavy (weight 3).
        splash("com.example.only.china", 100, "zh_CN", "");
        splash("com.example.not.us", 100, "", "en_US,fr_FR");
        splash("com.example.installed", 100, "", "");
        splash("com.example.light", 1, "en_GB,en_US", "");
        splash("com.example.heavy", 3, "", "zh_CN");
        SdkTestBase.install(app, "com.example.installed");

        int heavy = 0;
        for (int i = 0; i < 2000; i++) {
            if ("com.example.heavy".equals(app.pickSplashAd().packageName)) {
                heavy++;
            }
        }
        // The dropped entries are taken out of both lists themselves, leaving two in each.
        assertEquals(2, app.splashSources.size());
        assertEquals(2, app.splashItems.size());
        // heavy should win 3/4 of 2000 picks, about 1500, and 1350 to 1650 allows for chance.
        assertTrue("heavy picked " + heavy, heavy > 1350 && heavy < 1650);
    }

    @Test
    public void emptyPackageAndNoSourcesGiveNoAd() {
        // With no sources there is no ad, and a source named "empty" gives none either.
        assertNull(app.pickSplashAd());
        splash("empty", 100, "", "");
        assertNull(app.pickSplashAd());

        app.interstitialSources.add(source("empty", 5, "", ""));
        app.interstitialSources.add(source("com.example.push", 5, "en_US", ""));
        AdConfig none = new AdConfig();
        none.packageName = "empty";
        AdConfig push = new AdConfig();
        push.packageName = "com.example.push";
        push.includeLocales = "en_US";
        app.interstitialItems.add(none);
        app.interstitialItems.add(push);
        int shown = 0;
        for (int i = 0; i < 400; i++) {
            shown += app.pickInterstitialAd() == push ? 1 : 0;
        }
        // Both sources weigh 5, so push should come out about half of 400 times, about 200; 140 to
        // 260 allows for chance.
        assertTrue("push shown " + shown, shown > 140 && shown < 260);
    }

    @Test
    public void nativePickFillsTheBudgetAndStopsWhenSourcesRunOut() {
        for (String pkg : new String[] {"a", "b", "c"}) {
            app.nativeSources.add(source(pkg, 10, "", ""));
            AppInfo info = new AppInfo();
            info.packageName = pkg;
            info.size = 200;
            app.nativeItems.add(info);
        }
        // Three 200-sized items of equal weight are all picked, in list order.
        assertEquals(app.nativeItems, app.pickNativeAds());
        app.nativeItems.get(2).size = 400;
        List picked = app.pickNativeAds();
        // With c at 400 the pick has two or three items.
        assertTrue(picked.size() >= 2 && picked.size() <= 3);
        app.nativeSources.get(0).packageName = "no.item";
        app.nativeSources.get(1).packageName = "no.item.either";
        // Once the first two sources name packages with no item, only c can be picked.
        picked = app.pickNativeAds();
        assertEquals(1, picked.size());
        assertEquals("c", ((AppInfo) picked.get(0)).packageName);
    }

    @Test
    public void gateOpensOnceTheAdDelayHasPassedSinceTheFirstStart() throws Exception {
        // The install time is now, so a one-hour ad_delay has not passed and the gate is shut.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("installTime", System.currentTimeMillis()).commit();
        Constant.ad_delay = 60 * 60 * 1000;
        assertFalse(AdGate.isAllowed(app));
        assertFalse(AdGate.isOpen(app));
        Constant.ad_delay = 0;
        // Sleeping 5 ms makes the time since install strictly greater than a zero delay.
        Thread.sleep(5);
        assertTrue(AdGate.isAllowed(app));
        assertTrue(AdGate.isEnabled(app));
        // ad_delay is static and shared with other tests, so it is set back to one day, 86,400,000
        // ms.
        Constant.ad_delay = 1000 * 60 * 60 * 24;
    }
}
