/*
 * Does for splash sources what ConfigAppLoader does for interstitial ones. Each splash source's
 * file becomes an ApkItem with the source's locale lists and is added to splashItems, with no icon
 * download and no Constant.isLoadComplete; an exception stops the rest of the loop.
 */
package unnamed;

final class ConfigItemLoader implements Runnable {
	private ConfigPreloader preloader;

	ConfigItemLoader(ConfigPreloader preloader) {
		this.preloader = preloader;
	}

	@Override
	public void run() {
		int size = this.preloader.app.splashSources.size();
		for (int i = 0; i < size; i++) {
			ProductInfo info = this.preloader.app.splashSources.get(i);
			String json = this.preloader.app.readFileText(info.fileName);
			ApkParser parser = new ApkParser(json);
			parser.parse();
			ApkItem apkItem = parser.result;
			if (apkItem != null) {
				info.packageName = apkItem.packageName;
			}
			apkItem.includeLocales = info.includeLocales;
			apkItem.excludeLocales = info.excludeLocales;
			this.preloader.app.splashItems.add(apkItem);
		}
	}
}
