/*
 * Fills interstitialItems from the interstitial sources set by ConfigPreloader, parsing each
 * source's file into an AdConfig and copying its locale lists. Unlike AppListLoader it starts no
 * image downloads and has no per-item catch, so one exception ends the rest of the loop.
 */
package unnamed;

final class ConfigAppLoader implements Runnable {
	private ConfigPreloader preloader;

	ConfigAppLoader(ConfigPreloader preloader) {
		this.preloader = preloader;
	}

	@Override
	public void run() {
		int size = this.preloader.app.interstitialSources.size();
		for (int i = 0; i < size; i++) {
			ProductInfo info = this.preloader.app.interstitialSources.get(i);
			String json = this.preloader.app.readFileText(info.fileName);
			AdJsonParser parser = new AdJsonParser(json);
			parser.parseConfig();
			AdConfig appItem = parser.config;
			if (appItem != null) {
				info.packageName = appItem.packageName;
			}
			appItem.includeLocales = info.includeLocales;
			appItem.excludeLocales = info.excludeLocales;
			this.preloader.app.interstitialItems.add(appItem);
		}
	}
}
