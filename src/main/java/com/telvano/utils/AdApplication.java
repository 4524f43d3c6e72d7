/*
 * Holds the ad state for the whole app: synchronized lists of ad sources and of the ad items
 * fetched for them, plus static settings in Constant. Those settings come from remote parameters
 * read through MobclickAgent and from a bundled properties asset. onCreate probes installed
 * packages to set a store type, registers an online-config listener, reads the asset and then
 * calls loadAdConfig. refreshAdSources clears the item lists and queues one fetcher per source on
 * a shared five-thread pool, so the items fill in later. The pick methods drop installed and
 * locale-excluded entries, then make a weighted random choice over the sources and read the item
 * at the chosen position.
 */
package com.telvano.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.ApkItem;
import unnamed.AppInfo;
import unnamed.AppListFetcher;
import unnamed.AppPreferences;
import unnamed.BraceMapParser;
import unnamed.ConfigJsonLoader;
import unnamed.ConfigLoader;
import unnamed.FileDownloader;
import unnamed.InterstitialConfigFetcher;
import unnamed.OnlineConfigListener;
import unnamed.ProductInfo;
import unnamed.SplashConfigFetcher;
import unnamed.TextHolder;
import unnamed.ZipDownloader;

public class AdApplication extends Application {
	protected AppPreferences adHelper;
	// 0 = none found, 1 = Google Play, 2 = Nook, 3 = Amazon
	private static int storeType = 0;
	/**
	 * Fixed pool of five threads shared by every download, fetch and config task queued through
	 * runInPool; it is shut down in onTerminate, after which nothing more can be queued.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Each list is wrapped by Collections.synchronizedList, so a single get, add or clear is
	 * locked, but iteration is not. That is why the removal loops below hold the list's own
	 * monitor while they iterate and call Iterator.remove.
	 */
	public List<ProductInfo> interstitialSources;
	public List<ProductInfo> splashSources;
	public List<TextHolder> offerSources;
	public List<AdConfig> interstitialItems;
	public List<ApkItem> splashItems;
	public static long launchTime;
	public List<ProductInfo> nativeSources;
	public List<AppInfo> nativeItems;

	/**
	 * Every list starts empty and Constant.isLoadComplete is reset before onCreate, so each new
	 * process begins with the load flag false whatever value the static held.
	 */
	public AdApplication() {
		interstitialSources = Collections
				.synchronizedList(new ArrayList<ProductInfo>());
		splashSources = Collections
				.synchronizedList(new ArrayList<ProductInfo>());
		offerSources = Collections
				.synchronizedList(new ArrayList<TextHolder>());
		interstitialItems = Collections
				.synchronizedList(new ArrayList<AdConfig>());
		splashItems = Collections.synchronizedList(new ArrayList<ApkItem>());
		nativeSources = Collections
				.synchronizedList(new ArrayList<ProductInfo>());
		nativeItems = Collections.synchronizedList(new ArrayList<AppInfo>());
		Constant.isLoadComplete = false;
	}

	/**
	 * Reads the "en_server" brace map. When the default locale equals Locale.CHINA it also reads
	 * "cn_server" and switches to that map only when its use_gp value is "true", "on" or "1".
	 * Returns the chosen map's "zip" entry, or null when the map or entry is absent. The config
	 * argument is not read.
	 */
	public static String getZipUrl(AdApplication adApplication,
			JSONObject config) {
		Map enMap = BraceMapParser.parseBraceMap(MobclickAgent
				.getConfigParams(adApplication, "en_server"));
		Map cnMap = null;
		Map selMap = enMap;
		if (Locale.CHINA.equals(Locale.getDefault())) {
			cnMap = BraceMapParser.parseBraceMap(MobclickAgent
					.getConfigParams(adApplication, "cn_server"));
			String useGp = (String) cnMap.get("use_gp");
			// Matching is exact and case-sensitive, so a use_gp of "TRUE", "yes" or a missing
			// value keeps the English map.
			boolean use = useGp != null
					&& ("true".equals(useGp) || "on".equals(useGp) || "1"
							.equals(useGp)) ? true : false;
			if (!use) {
				selMap = enMap;
			} else {
				selMap = cnMap;
			}
		}
		String zip = null;
		if (selMap != null) {
			zip = (String) selMap.get("zip");
		}
		return zip;
	}

	/**
	 * Copies optional values from the "ad_ctrl" and "ad_ids" remote parameters into static
	 * Constant fields. A missing key leaves the current value in place. Each parse has its own
	 * try, so one bad value, such as "abc" for a number, is dropped while the remaining keys still
	 * load.
	 */
	private void loadAdConfig() {
		Map map = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(
				this, "ad_ctrl"));
		if (map != null && map.size() > 0) {
			if (map.get("ad_delay") != null) {
				String delay = (String) map.get("ad_delay");
				try {
					// The remote value is in seconds and is stored in milliseconds, so "5" becomes
					// 5000. A non-numeric value prints a stack trace and keeps the previous delay.
					Constant.ad_delay = Integer.parseInt(delay) * 1000;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (map.get("banner_switch") != null) {
				String bannerSwitch = (String) map.get("banner_switch");
				try {
					// Switch values count as on only for exactly "1", "on" or "true"; any other
					// present value, including "ON", turns the switch off rather than leaving it
					// unchanged.
					Constant.banner_switch = "1".equals(bannerSwitch)
							|| "on".equals(bannerSwitch)
							|| "true".equals(bannerSwitch);
				} catch (Exception e) {
				}
			}

			if (map.get("banner_alpha") != null) {
				String alpha = (String) map.get("banner_alpha");
				try {
					// Float.parseFloat accepts forms like "0.5" or "1"; an unparsable value leaves
					// the old alpha.
					Constant.banner_alpha = Float.parseFloat(alpha);
				} catch (Exception e) {
				}
			}

			if (map.get("push_icon_airpush") != null) {
				String push = (String) map.get("push_icon_airpush");
				try {
					Constant.push_icon_airpush = "1".equals(push)
							|| "on".equals(push) || "true".equals(push);
				} catch (Exception e) {
				}
			}

			if (map.get("push_count_airpush") != null) {
				String count = (String) map.get("push_count_airpush");
				try {
					Constant.push_count_airpush = Integer.parseInt(count);
				} catch (Exception e) {
				}
			}

			if (map.get("push_policy_airpush") != null) {
				String policy = (String) map.get("push_policy_airpush");
				try {
					Constant.push_policy_airpush = Integer.parseInt(policy);
				} catch (Exception e) {
				}
			}

			if (map.get("push_keep_ap") != null) {
				String count = (String) map.get("push_keep_ap");
				try {
					Constant.push_keep_ap = Integer.parseInt(count);
				} catch (Exception e) {
				}
			}

			if (map.get("push_icon_leadbolt") != null) {
				String push = (String) map.get("push_icon_leadbolt");
				try {
					Constant.push_icon_leadbolt = "1".equals(push)
							|| "on".equals(push) || "true".equals(push);
				} catch (Exception e) {
				}
			}

			if (map.get("push_interval_leadbolt") != null) {
				String push = (String) map.get("push_interval_leadbolt");
				try {
					// Seconds to milliseconds as with ad_delay, so "30" becomes 30000.
					Constant.push_interval_leadbolt = Integer.parseInt(push) * 1000;
				} catch (Exception e) {
				}
			}

			if (map.get("push_count_leadbolt") != null) {
				String count = (String) map.get("push_count_leadbolt");
				try {
					Constant.push_count_leadbolt = Integer.parseInt(count);
				} catch (Exception e) {
				}
			}

			if (map.get("push_count_leadbolt") != null) {
				String count = (String) map.get("push_count_leadbolt");
				try {
					Constant.push_count_leadbolt = Integer.parseInt(count);
				} catch (Exception e) {
				}
			}

			if (map.get("img_ad") != null) {
				String img = (String) map.get("img_ad");
				try {
					Constant.laucher_img_switch = "1".equals(img)
							|| "on".equals(img) || "true".equals(img);
				} catch (Exception e) {
				}
			}
		}

		Map idsMap = BraceMapParser.parseBraceMap(MobclickAgent
				.getConfigParams(this, "ad_ids"));
		// Empty or missing IDs are skipped by TextUtils.isEmpty, so an empty remote value never
		// clears an ID set earlier. Values for multi-ID networks are split on commas, so "a,b"
		// yields a two-element array.
		if (idsMap != null && idsMap.size() > 0) {
			if (!TextUtils.isEmpty((CharSequence) idsMap.get("chartboost"))) {
				Constant.ID_CHARTBOST = ((String) idsMap.get("chartboost"))
						.split(",");
			}
			if (!TextUtils.isEmpty((CharSequence) idsMap.get("admob"))) {
				Constant.ID_ADMOB = (String) idsMap.get("admob");
			}
			if (!TextUtils
					.isEmpty((CharSequence) idsMap.get("leadbolt_icon"))) {
				Constant.ID_LEADBOLT_ICON = (String) idsMap
						.get("leadbolt_icon");
			}
			if (!TextUtils
					.isEmpty((CharSequence) idsMap.get("leadbolt_push"))) {
				Constant.ID_LEADBOLT_PUSH = (String) idsMap.get("leadbolt_push");
			}
			if (!TextUtils.isEmpty((CharSequence) idsMap.get("appflood"))) {
				Constant.ID_APPFLOOD = ((String) idsMap.get("appflood"))
						.split(",");
			}
			if (!TextUtils.isEmpty((CharSequence) idsMap.get("inmobi"))) {
				Constant.ID_INMOBI = (String) idsMap.get("inmobi");
			}
			if (!TextUtils.isEmpty((CharSequence) idsMap.get("admob_id"))) {
				Constant.ID_ADMOB_ID = (String) idsMap.get("admob_id");
			}
		}

	}

	/**
	 * Type 0 works on the splash lists, 1 on the interstitial lists and 2 on the native lists; any
	 * other value does nothing. An entry is removed when getPackageInfo finds its package
	 * installed. NameNotFoundException means it is not installed, so the entry stays, and any
	 * other exception also keeps it.
	 */
	private void removeInstalledSources(int type) {
		if (type == 0) {
			int index = 0;
			for (index = 0; index < splashSources.size(); ++index) {
				ProductInfo pi = (ProductInfo) splashSources.get(index);
			}
			for (index = 0; index < splashItems.size(); ++index) {
				ApkItem ai = (ApkItem) splashItems.get(index);
			}
			// Sources and items are filtered in separate passes, each under the lock of the list
			// being changed, so a fetcher thread adding to one list cannot change it
			// mid-iteration.
			synchronized (splashSources) {
				for (Iterator<ProductInfo> it = splashSources.iterator(); it
						.hasNext();) {
					ProductInfo product = it.next();
					try {
						getPackageManager().getPackageInfo(product.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}

			synchronized (splashItems) {
				for (Iterator<ApkItem> it = splashItems.iterator(); it
						.hasNext();) {
					ApkItem item = it.next();
					try {
						getPackageManager().getPackageInfo(item.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}

			for (index = 0; index < splashSources.size(); ++index) {
				ProductInfo pi = (ProductInfo) splashSources.get(index);
			}
			for (index = 0; index < splashItems.size(); ++index) {
				ApkItem ai = (ApkItem) splashItems.get(index);
			}
		}

		else if (type == 1) {
			int index = 0;
			for (index = 0; index < interstitialSources.size(); ++index) {
				ProductInfo pi = (ProductInfo) interstitialSources.get(index);
			}
			for (index = 0; index < interstitialItems.size(); ++index) {
				AdConfig ai = (AdConfig) interstitialItems.get(index);
			}
			synchronized (interstitialSources) {
				for (Iterator<ProductInfo> it = interstitialSources.iterator(); it
						.hasNext();) {
					ProductInfo product = it.next();
					try {
						getPackageManager().getPackageInfo(product.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}

			synchronized (interstitialItems) {
				for (Iterator<AdConfig> it = interstitialItems.iterator(); it
						.hasNext();) {
					AdConfig item = it.next();
					try {
						getPackageManager().getPackageInfo(item.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}

			for (index = 0; index < interstitialSources.size(); ++index) {
				ProductInfo pi = (ProductInfo) interstitialSources.get(index);
			}
			for (index = 0; index < interstitialItems.size(); ++index) {
				AdConfig ai = (AdConfig) interstitialItems.get(index);
			}
		} else if (2 == type) {
			synchronized (nativeSources) {
				for (Iterator<ProductInfo> it = nativeSources.iterator(); it
						.hasNext();) {
					ProductInfo product = it.next();
					try {
						getPackageManager().getPackageInfo(product.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}
			synchronized (nativeItems) {
				for (Iterator<AppInfo> it = nativeItems.iterator(); it
						.hasNext();) {
					AppInfo item = it.next();
					try {
						getPackageManager().getPackageInfo(item.packageName, 0);
						it.remove();
					} catch (PackageManager.NameNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Reloads ad settings, then clears the interstitial and splash item lists and queues one
	 * fetcher per source, passing the source's index. The method returns at once, and items arrive
	 * later on pool threads, so a pick made right after this may see empty or partial item lists.
	 */
	public static void refreshAdSources(AdApplication app) {
		app.loadAdConfig();
		// Clearing happens before the fetchers are queued so results from this round are not mixed
		// with items left from an earlier one.
		app.interstitialItems.clear();
		int size = app.interstitialSources.size();
		for (int i = 0; i < size; i++) {
			final ProductInfo ps = app.interstitialSources
					.get(i);
			app.runInPool(new InterstitialConfigFetcher(app, ps, i));
		}
		app.splashItems.clear();
		size = app.splashSources.size();
		for (int i = 0; i < size; i++) {
			final ProductInfo ps = app.splashSources.get(i);
			app.runInPool(new SplashConfigFetcher(app, ps, i));
		}
		// The app list fetch runs only once Constant.url holds a non-empty value.
		if (!TextUtils.isEmpty(Constant.url)) {
			app.runInPool(new AppListFetcher(app));
		}
	}

	/**
	 * Returns the code set in onCreate, or 0 before that or when none of the probed packages is
	 * installed.
	 */
	public static int getStoreType() {
		return storeType;
	}

	public final void runInPool(Runnable action) {
		executor.execute(action);
	}

	public final void downloadImage(String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		String pathName = GameApplication.imageDir + File.separator + "img-"
				+ url.hashCode();
		int index = url.lastIndexOf('/');
		if (index > 0) {
			String name = url.substring(index + 1);
			pathName = GameApplication.imageDir + File.separator + "img-"
					+ name.hashCode();
		}
		File file = new File(pathName);
		if (file.exists()) {
			return;
		}
		runInPool(new FileDownloader(this, pathName, url));
	}

	/**
	 * True only when getPackageInfo finds that package; the not-found exception leaves info null
	 * and yields false.
	 */
	public boolean hasPlayStore() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info != null;

	}

	public final void fetchConfig(String url) {
		runInPool(new ConfigLoader(this, url));
	}

	/**
	 * Returns the first splash item whose packageName equals pkg. Returns null for an empty list
	 * or when nothing matches, including a null pkg.
	 */
	public final ApkItem findSplashByPackage(String pkg) {
		if (splashItems == null || splashItems.size() <= 0) {
			return null;
		}
		for (final Iterator iterator = splashItems.iterator(); iterator
				.hasNext();) {
			ApkItem item = (ApkItem) iterator.next();
			if (item.packageName.equals(pkg)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Chooses the English or Chinese server map the same way as getZipUrl. It then queues a
	 * ZipDownloader when a zip URL is set, otherwise a ConfigJsonLoader for the plain url. Nothing
	 * is queued when both are empty or the map is absent.
	 */
	public final void loadServerConfig() {
		Map enMap = BraceMapParser.parseBraceMap(MobclickAgent
				.getConfigParams(this, "en_server"));
		Map cnMap = null;
		Map selMap = enMap;
		if (Locale.CHINA.equals(Locale.getDefault())) {
			cnMap = BraceMapParser.parseBraceMap(MobclickAgent
					.getConfigParams(this, "cn_server"));
			String useGp = (String) cnMap.get("use_gp");
			boolean use = useGp != null
					&& ("true".equals(useGp) || "on".equals(useGp) || "1"
							.equals(useGp)) ? true : false;
			if (!use) {
				selMap = enMap;
			} else {
				selMap = cnMap;
			}
		}
		if (selMap != null) {
			String url = (String) selMap.get("url");
			String zip = (String) selMap.get("zip");
			boolean isZip = false;
			// prefer the zip url when one is configured
			if (!TextUtils.isEmpty(zip)) {
				isZip = true;
				url = zip;
			}
			if (!TextUtils.isEmpty(url)) {
				if (isZip) {
					runInPool(new ZipDownloader(this, url));
				} else {
					runInPool(new ConfigJsonLoader(this, url));
				}
			}
		}
	}

	/**
	 * Filters by install state and locale, then makes a weighted random pick over splashSources by
	 * weight. The index chosen in splashSources is used directly on splashItems, so the two lists
	 * are expected to line up position by position.
	 */
	public final ApkItem pickSplashAd() {
		// Order matters here: installed packages are dropped first, then locale filtering, then
		// the weight sum is taken over whatever sources remain.
		if (splashSources != null && splashSources.size() > 0) {
			removeInstalledSources(0);
			synchronized (splashSources) {
				for (final Iterator iterator = splashSources.iterator(); iterator
						.hasNext();) {
					final ProductInfo pi = (ProductInfo) iterator.next();
					boolean shouldRemove = false;
					// check include locales
					if (!TextUtils.isEmpty(pi.includeLocales)) {
						final String[] locales = pi.includeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
								break;
							}
						}
						if (shouldApply) {
							shouldRemove = false;
						} else {
							shouldRemove = true;
						}
					} else if (!TextUtils.isEmpty(pi.excludeLocales)) {
						final String[] locales = pi.excludeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
							}
						}
						if (shouldApply) {
							shouldRemove = true;
						} else {
							shouldRemove = false;
						}
					}
					if (shouldRemove) {
						iterator.remove();
					}
				}
			}
			synchronized (splashItems) {
				for (final Iterator iterator = splashItems.iterator(); iterator
						.hasNext();) {
					final ApkItem item = (ApkItem) iterator.next();
					boolean shouldRemove = false;
					// check include locales
					if (!TextUtils.isEmpty(item.includeLocales)) {
						final String[] locales = item.includeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
								break;
							}
						}
						if (shouldApply) {
							shouldRemove = false;
						} else {
							shouldRemove = true;
						}
					} else if (!TextUtils.isEmpty(item.excludeLocales)) {
						final String[] locales = item.excludeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
							}
						}
						if (shouldApply) {
							shouldRemove = true;
						} else {
							shouldRemove = false;
						}
					}
					if (shouldRemove) {
						iterator.remove();
					}
				}
			}
			// Weighted pick: with weights 1 and 3 the sum is 4. nextDouble 0.5 gives num 2; the
			// running total is 1 after the first entry and 4 after the second, so index 1 is
			// chosen. With all weights zero, num is 0 and index 0 is chosen. If filtering removed
			// every source, index stays -1 and null is returned.
			double sum = 0;
			for (int i = 0; i < splashSources.size(); ++i) {
				ProductInfo ps = (ProductInfo) splashSources.get(i);
				sum += ps.weight;
			}
			Random r = new Random();
			double num = sum * r.nextDouble();
			double add = 0;
			int index = -1;
			for (final Iterator iterator = splashSources.iterator(); iterator
					.hasNext();) {
				final ProductInfo ps = (ProductInfo) iterator.next();
				++index;
				add += ps.weight;
				if (add >= num) {
					break;
				}
			}// for
			System.out.println("splash index:" + index + ",size:"
					+ splashItems.size());
			// The index is checked against splashItems' size because the items are filled
			// asynchronously and may be fewer than the sources. An item whose packageName is
			// "empty" yields null instead of an ad.
			if (index >= 0 && index < splashItems.size()) {
				ApkItem ads = (ApkItem) splashItems.get(index);
				if ("empty".equals(ads.packageName)) {
					return null;
				}
				return ads;
			}
		}

		return null;
	}

	/**
	 * Reads an app-private file found by getFileStreamPath and joins its lines with no separator,
	 * so "a\nb" becomes "ab". A missing file returns the empty string.
	 */
	public final String readFileText(String fileName) {
		final File file = getFileStreamPath(fileName);
		StringBuilder builder = new StringBuilder();
		String text = "";
		try {
			if (file != null) {
				final Scanner scanner = new Scanner(file, "UTF-8");
				while (scanner.hasNextLine()) {
					builder.append(scanner.nextLine());
				}
				text = builder.toString();
				scanner.close();
				return text;
			}
		} catch (FileNotFoundException ex) {
			return text;
		}
		return text;
	}

	/**
	 * Same steps as pickSplashAd, applied to the interstitial sources and items with
	 * removeInstalledSources(1): drop installed, filter by locale, then make a weighted pick whose
	 * index is read from interstitialItems.
	 */
	public final AdConfig pickInterstitialAd() {
		if (interstitialSources != null && interstitialSources.size() > 0) {
			removeInstalledSources(1);
			synchronized (interstitialSources) {
				for (final Iterator iterator = interstitialSources.iterator(); iterator
						.hasNext();) {
					final ProductInfo pi = (ProductInfo) iterator.next();
					boolean shouldRemove = false;
					// check include locales
					if (!TextUtils.isEmpty(pi.includeLocales)) {
						final String[] locales = pi.includeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
								break;
							}
						}
						if (shouldApply) {
							shouldRemove = false;
						} else {
							shouldRemove = true;
						}
					} else if (!TextUtils.isEmpty(pi.excludeLocales)) {
						final String[] locales = pi.excludeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
							}
						}
						if (shouldApply) {
							shouldRemove = true;
						} else {
							shouldRemove = false;
						}
					}
					if (shouldRemove) {
						iterator.remove();
					}
				}
			}
			synchronized (interstitialItems) {
				for (final Iterator iterator = interstitialItems.iterator(); iterator
						.hasNext();) {
					final AdConfig item = (AdConfig) iterator.next();
					boolean shouldRemove = false;
					// check include locales
					if (!TextUtils.isEmpty(item.includeLocales)) {
						final String[] locales = item.includeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
								break;
							}
						}
						if (shouldApply) {
							shouldRemove = false;
						} else {
							shouldRemove = true;
						}
					} else if (!TextUtils.isEmpty(item.excludeLocales)) {
						final String[] locales = item.excludeLocales.split(",");
						final String currLoc = Locale.getDefault().toString();
						boolean shouldApply = false;
						for (final String loc : locales) {
							if (TextUtils.isEmpty(loc)) {
								continue;
							}
							if (loc.equals(currLoc)) {
								shouldApply = true;
							}
						}
						if (shouldApply) {
							shouldRemove = true;
						} else {
							shouldRemove = false;
						}
					}
					if (shouldRemove) {
						iterator.remove();
					}
				}
			}
			// Weights are summed after filtering, so removed sources take no part in the draw. For
			// example, weights 2, 2 and 6 give sources a 20%, 20% and 60% chance.
			double sum = 0;
			for (int i = 0; i < interstitialSources.size(); ++i) {
				ProductInfo ps = (ProductInfo) interstitialSources.get(i);
				sum += ps.weight;
			}
			Random r = new Random();
			double num = sum * r.nextDouble();
			double add = 0;
			int index = -1;
			for (final Iterator iterator = interstitialSources.iterator(); iterator
					.hasNext();) {
				final ProductInfo ps = (ProductInfo) iterator.next();
				++index;
				add += ps.weight;
				if (add >= num) {
					break;
				}
			}// for

			if (index >= 0 && index < interstitialItems.size()) {
				AdConfig ads = (AdConfig) interstitialItems.get(index);
				if ("empty".equals(ads.packageName)) {
					return null;
				}
				return ads;
			}
		}

		return null;
	}

	/**
	 * Works against a budget of 600 units of AppInfo.size. If every remaining item fits, the live
	 * nativeItems list itself is returned, not a copy. Otherwise sources are drawn by weight
	 * without repeats and the matching items are collected. Null comes back only when the list is
	 * empty before removal; if removal empties it, the empty list is returned.
	 */
	public final List pickNativeAds() {
		if (nativeItems == null || nativeItems.size() <= 0) {
			return null;
		}
		removeInstalledSources(2);
		int limit = 600;
		// Sizes 200 and 300 leave 100, so the whole list is returned. Sizes 400 and 300 reach -100
		// and fall through to the weighted selection. The check at the top stops counting once the
		// budget goes negative.
		for (Iterator<AppInfo> iterator = nativeItems.iterator(); iterator
				.hasNext();) {
			if (limit < 0) {
				break;
			}
			AppInfo info = iterator.next();
			limit -= info.size;
		}
		if (limit >= 0) {
			return nativeItems;
		}
		List items = new ArrayList<AppInfo>();
		List sources = new ArrayList<ProductInfo>();
		// Sources are copied so each draw can remove its pick without changing nativeSources.
		for (ProductInfo it : (List<ProductInfo>) nativeSources) {
			sources.add(it);
		}
		AppInfo current = null;
		// Each round draws one source by weight and adds the first item with the same packageName,
		// adding its size to the total. That source is then removed, so it is picked at most once.
		// The loop ends once the total reaches 600 or no sources remain. The last item can push
		// the total past 600; 400 then 300 gives 700. A source with no matching item is removed
		// without adding anything.
		for (limit = 0; limit < 600 && sources.size() > 0;) {
			double sum = 0;
			for (int i = 0; i < sources.size(); ++i) {
				ProductInfo ps = (ProductInfo) sources.get(i);
				sum += ps.weight;
			}
			Random r = new Random();
			double num = sum * r.nextDouble();
			double sub = 0;
			for (Iterator iterator = sources.iterator(); iterator.hasNext();) {
				ProductInfo ps = (ProductInfo) iterator.next();
				sub += ps.weight;
				if (sub >= num) {// search the matched package
					for (AppInfo it : (List<AppInfo>) nativeItems) {
						if (ps.packageName.equals(it.packageName)) {
							current = it;
							limit += it.size;
							items.add(current);
							break;
						}
					}
					sources.remove(ps);
					break;
				}
			}
		}
		return items;
	}

	public final AppPreferences getAdHelper() {
		return adHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final PackageManager pm = getPackageManager();
		if (storeType == 0) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						"com.android.vending", 0);
				if (info != null) {
					storeType = 1;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (storeType == 0) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						"com.amazon.cloud9", 0);
				if (info != null) {
					storeType = 3;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (storeType == 0) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						"com.amazon.email", 0);
				if (info != null) {
					storeType = 3;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (storeType == 0) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						"com.bn.nook.shop", 0);
				if (info != null) {
					storeType = 2;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// same code of package name
		if (storeType == 0) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						"com.nook.connectivity.service", 0);
				if (info != null) {
					storeType = 2;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		InputStream is = null;
		// Reads the "dashboard/profile.txt" asset as Java properties. Each key present among
		// id_one to id_six overwrites one Constant ID, and id_five and id_six are split on commas.
		// Any exception returns early, but the finally block still closes the stream and runs
		// loadAdConfig.
		try {
			AssetManager am = getAssets();
			is = am.open("dashboard/profile.txt");
			Properties prop = new Properties();
			prop.load(is);
			if (prop.getProperty("id_one") != null) {
				Constant.ID_ADMOB = prop.getProperty("id_one");
			}
			if (prop.getProperty("id_two") != null) {
				Constant.ID_AIRPUSH = prop.getProperty("id_two");
			}
			if (prop.getProperty("id_three") != null) {
				Constant.ID_LEADBOLT_ICON = prop.getProperty("id_three");
			}
			if (prop.getProperty("id_four") != null) {
				Constant.ID_LEADBOLT_PUSH = prop.getProperty("id_four");
			}
			if (prop.getProperty("id_five") != null) {
				Constant.ID_CHARTBOST = prop.getProperty("id_five").split(",");
			}
			if (prop.getProperty("id_six") != null) {
				Constant.ID_APPFLOOD = prop.getProperty("id_six").split(",");
			}
		} catch (IOException e) {
			return;
		} catch (Exception e) {
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// loadAdConfig runs after the asset values are applied, so non-empty remote ad_ids
			// values override the bundled IDs.
			loadAdConfig();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			// shutdown lets tasks already queued finish but rejects new ones, so runInPool must
			// not be called after this point.
			executor.shutdown();
		} catch (Exception e) {
		}
	}
}
