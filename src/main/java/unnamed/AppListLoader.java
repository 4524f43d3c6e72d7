/*
 * Does for interstitial sources what the splash loader does for splash sources. Each source's file
 * is parsed by AdJsonParser into an AdConfig that takes the source's locale lists, and an http
 * imageName starts a download. The result is appended to interstitialItems; a failing source is
 * skipped, and no completion flag is set.
 */
package unnamed;

import android.text.TextUtils;

final class AppListLoader implements Runnable {
	private ConfigLoader loader;

	AppListLoader(ConfigLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		int size = this.loader.app.interstitialSources.size();
		for (int i = 0; i < size; i++) {
			try {
				ProductInfo info = this.loader.app.interstitialSources
						.get(i);
				String json = this.loader.app.readFileText(info.fileName);
				AdJsonParser parser = new AdJsonParser(json);
				parser.parseConfig();
				AdConfig appItem = parser.config;
				if (appItem != null) {
					info.packageName = appItem.packageName;
				}
				appItem.includeLocales = info.includeLocales;
				appItem.excludeLocales = info.excludeLocales;
				if (!TextUtils.isEmpty(appItem.imageName)
						&& appItem.imageName.startsWith("http://")) {
					this.loader.app.downloadImage(appItem.imageName);
				}

				this.loader.app.interstitialItems.add(appItem);
			} catch (Exception e) {
			}
		}
	}
}
