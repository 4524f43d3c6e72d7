/*
 * Tests GameApplication's data pipeline against a local HTTP server: the online config names a
 * server config (plain json or a zip) listing ad sources, interstitial, splash and native items,
 * images and the app catalogue. Before each test the server starts, the image directory is
 * emptied, and the test waits until no analytics online-config request from an earlier test is
 * still running, so that no stale answer lands mid-test. fetchOnlineConfig points the analytics
 * config URL at a server file through a system property, which tearDown clears before stopping the
 * server. Most checks poll with await and idle the main looper between tries, since downloads
 * finish on other threads and post their results back.
 */
package com.telvano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.LocalServer;
import unnamed.AppPreferences;
import unnamed.OnlineConfigListener;

/** Start-up and online config -> server config (json or zip) -> ad sources and catalogue, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {
    /**
     * Base URL of the local server; file names are appended after a slash.
     */
    private static final String SERVER = LocalServer.URL;
    private GameApplication app;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is the SDK's GameApplication, so tests call its methods
        // directly.
        app = (GameApplication) RuntimeEnvironment.getApplication();
        LocalServer.start();
        // listFiles returns null when the directory is missing, which the loop guard allows;
        // emptying it means cached() sees only this test's downloads.
        File[] old = new File(GameApplication.imageDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // online-config requests earlier tests left running answer now (to empty params), not mid-test as a second download
        await(() -> Thread.getAllStackTraces().values().stream().noneMatch(st -> Arrays.stream(st)
                .anyMatch(f -> f.getClassName().startsWith(MobclickAgent.class.getName()))));
        // One more idle delivers anything those requests posted before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Clears the URL override so a later test's config fetch does not go to this file.
        System.clearProperty("umeng.online.config");
        LocalServer.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to 20 seconds, idling the main looper each round so that results posted
        // back from other threads are delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so a timeout ends the loop here.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void fetchOnlineConfig(String file) throws Exception {
        // The analytics agent takes its config URL from this property, and updateOnlineConfig then
        // fetches it.
        System.setProperty("umeng.online.config", SERVER + "/" + file);
        MobclickAgent.updateOnlineConfig(app);
    }

    private static boolean cached(String url) {
        // Images are cached as "img-" plus the hashCode of the URL's last path segment, so
        // .../splash2.png is checked as "img-" + "splash2.png".hashCode().
        return new File(GameApplication.imageDir, "img-" + url.substring(url.lastIndexOf('/') + 1).hashCode()).exists();
    }

    @Test
    public void startUpReadsAssetIdsKeptOnlineParamsStoreAndPackages() throws Exception {
        // Resets the static cachedUdid by reflection, so onCreate works the id out again.
        Field udid = AppPreferences.class.getDeclaredField("cachedUdid");
        udid.setAccessible(true);
        udid.set(null, null);
        fetchOnlineConfig("online_config.json");
        // Waits up to 400 × 50 ms = 20 s for ad_ids to appear in the fetched params; the looper is
        // not idled here.
        for (int i = 0; i < 400 && MobclickAgent.getConfigParams(app, "ad_ids").isEmpty(); i++) {
            Thread.sleep(50);
        }
        SdkTestBase.install(app, "com.android.vending");

        // onCreate is called by hand after the config and the store package are in place, so
        // start-up sees both.
        app.onCreate();
        // With the store package installed the store type is 1.
        assertEquals(1, AdApplication.getStoreType());
        assertTrue(app.getAdHelper().getStartTime() > 0);
        assertTrue(app.isInstalled("com.android.vending"));
        assertEquals("local-admob", Constant.ID_ADMOB);
        assertArrayEquals(new String[] {"local-chartboost-app", "local-chartboost-signature"}, Constant.ID_CHARTBOST);
        assertEquals("asset-airpush", Constant.ID_AIRPUSH);
        assertEquals(0, Constant.ad_delay);
        assertEquals(0.8f, Constant.banner_alpha, 0.001f);
    }

    @Test
    public void onlineConfigUrlFetchesSourcesItemsImagesAndCatalogueThenReloadsFromCache() throws Exception {
        fetchOnlineConfig("online_config.json");
        // The wait covers the whole chain: both item lists sorted with sortIndex 0 first, two
        // categories, the last image of each kind cached and push2.json stored.
        await(() -> app.interstitialItems.size() == 2 && app.interstitialItems.get(0).sortIndex == 0
                && app.splashItems.size() == 2 && app.splashItems.get(0).sortIndex == 0
                && app.getCategoryKeys().size() == 2 && cached(SERVER + "/splash2.png") && cached(SERVER + "/app3.png")
                && cached(SERVER + "/push2.png") && app.getFileStreamPath("push2.json").exists());
        assertEquals(SERVER + "/apps.json", Constant.url);
        assertEquals(60000, Constant.push_interval);
        assertEquals("com.example.promo.gamma", app.interstitialItems.get(0).packageName);
        assertEquals("Try Delta Run for free", app.interstitialItems.get(1).text);
        assertTrue(app.interstitialItems.get(1).isApk);
        assertEquals("zh_CN", app.interstitialItems.get(0).excludeLocales);
        assertEquals("com.example.promo.gamma", app.interstitialSources.get(0).packageName);
        assertEquals("com.example.promo.beta", app.splashItems.get(1).packageName);
        assertEquals(4, app.splashItems.get(0).ok.length);
        assertEquals(5, app.splashItems.get(0).duration);
        assertEquals(3, app.offerSources.size());
        assertEquals(Arrays.asList("Puzzle", "Arcade"), app.getCategoryKeys());
        assertEquals(2, ((List) app.getGroupedApps().get("Puzzle")).size());
        assertEquals("Beta Blocks", app.findAppByPackage("com.example.promo.beta").name);
        assertTrue(app.getFileStreamPath("config.json").exists());
        assertTrue(app.getFileStreamPath("apps.json").exists());
        // apps.json is parsed again from the stored file, so the count of three apps comes from
        // disk.
        app.parseApps(app.readFileText("apps.json"));
        assertEquals(3, app.getAppList().size());

        // With the server stopped, loadAdConfig can only rebuild the lists from files stored
        // earlier.
        LocalServer.stop();
        app.interstitialItems.clear();
        app.splashItems.clear();
        app.loadAdConfig();
        await(() -> app.interstitialItems.size() == 2 && app.splashItems.size() == 2);
        // The reloaded lists keep the earlier order: alpha first among splashes, Delta Run second
        // among interstitials.
        assertEquals("com.example.promo.alpha", app.splashItems.get(0).packageName);
        assertEquals("Delta Run", app.interstitialItems.get(1).title);
    }

    @Test
    public void onlineConfigZipUnzipsAndLoadsOnceThenUsesTheCache() throws Exception {
        fetchOnlineConfig("online_config_zip.json");
        await(() -> app.nativeItems.size() == 2 && app.splashItems.size() == 2 && app.interstitialItems.size() == 2
                && app.getCategoryKeys().size() == 2);
        // The zip URL is saved, and the unpacked file list is kept in the helper next to it.
        assertEquals(SERVER + "/data.zip", app.getAdHelper().getSavedZipUrl());
        assertTrue(app.getAdHelper().getConfigFiles().contains("splash2.json"));
        // The downloaded archive is deleted after it is unpacked.
        assertFalse(app.getFileStreamPath("zipdata.zip").exists());
        assertEquals(300, app.nativeItems.get(0).size);
        assertEquals(SERVER + "/native1.png", app.nativeItems.get(0).imageUrl);

        LocalServer.stop();
        app.splashItems.clear();
        // An empty online config with the server down still reloads the splash items from the
        // unpacked files.
        new OnlineConfigListener(app).onDataReceived(new JSONObject());
        await(() -> app.splashItems.size() == 2);
        assertTrue(app.getFileStreamPath("config.json").exists());
    }

    @Test
    public void catalogueAppWithoutIconKeepsTheLaterAppsAndCategories() {
        // The first Puzzle app has no icon; parsing must still go on to the next app and to the
        // Arcade category.
        app.parseApps("{\"Puzzle\":[{\"action\":\"market://details?id=com.example.noicon\",\"name\":\"No Icon\"},"
                + "{\"action\":\"market://details?id=com.example.next\",\"name\":\"Next\",\"icon\":\"" + SERVER + "/app1.png\"}],"
                + "\"Arcade\":[{\"action\":\"market://details?id=com.example.last\",\"name\":\"Last\",\"icon\":\"" + SERVER + "/app2.png\"}]}");
        // Both Puzzle entries are present, and the later Arcade app is found by its package.
        assertEquals(2, ((List) app.getGroupedApps().get("Puzzle")).size());
        assertEquals("Last", app.findAppByPackage("com.example.last").name);
    }

    /** Runs one background catalog refresh with the given base_params online value. */
    private void refresh(String baseParams) throws Exception {
        // ad_delay 0 and an install time a minute in the past let the service's delay check pass.
        Constant.ad_delay = 0;
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("installTime", System.currentTimeMillis() - 60000).commit();
        // The online params are written straight into the analytics preferences, so no fetch is
        // needed; base_params carries json_url in the brace format.
        app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
                .putString("params", new JSONObject().put("base_params", baseParams).toString()).commit();
        // run() is called directly on the created service, so the refresh runs on the test thread
        // and has finished before the assertions.
        org.robolectric.Robolectric.buildService(KenelService.class).create().get().run();
    }

    @Test
    public void backgroundRefreshKeepsTheStoredCatalogWhenTheDownloadFails() throws Exception {
        String stored = "{\"Puzzle\":[{\"action\":\"market://details?id=com.example.kept\",\"name\":\"Kept\",\"icon\":\"" + SERVER + "/app1.png\"}]}";
        app.writeAppsJson(stored);
        // missing.json is not on the server, so the download fails and the stored catalogue must
        // stay as written.
        refresh("{json_url=" + SERVER + "/missing.json}");
        assertEquals(stored, app.readFileText("apps.json"));
    }

    @Test
    public void backgroundRefreshDeletesOnlyTheLockItTook() throws Exception {
        // A lock file in the image directory guards the refresh; a run that finds it already
        // present must leave it alone.
        File lock = new File(GameApplication.imageDir, ".lock");
        assertTrue(lock.createNewFile());
        // Empty base_params means no json_url, and the lock is left in place.
        refresh("");
        assertTrue("no json_url", lock.exists());
        // json_url is set, but the lock already exists, so this run does not own it.
        refresh("{json_url=" + SERVER + "/missing.json}");
        assertTrue("held by another run", lock.exists());
        lock.delete();
        // This time the run creates the lock itself and removes it afterwards, even though the
        // download fails.
        refresh("{json_url=" + SERVER + "/missing.json}");
        assertFalse(lock.exists());
    }
}
