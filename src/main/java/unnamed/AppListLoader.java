package unnamed;

import android.text.TextUtils;

final class AppListLoader implements Runnable {
	private ConfigLoader loader;

	AppListLoader(ConfigLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		int size = this.loader.activity.interstitialSources.size();
		for (int i = 0; i < size; i++) {
			try {
				ProductInfo info = this.loader.activity.interstitialSources
						.get(i);
				String json = this.loader.activity.readFileText(info.label);
				AdJsonParser parser = new AdJsonParser(json);
				parser.parseConfig();
				AdConfig appItem = parser.config;
				if (appItem != null) {
					info.detail = appItem.detail;
				}
				appItem.extra = info.extra;
				appItem.note = info.note;
				if (!TextUtils.isEmpty(appItem.imageUrl)
						&& appItem.imageUrl.startsWith("http://")) {
					this.loader.activity.downloadImage(appItem.imageUrl);
				}

				this.loader.activity.interstitialItems.add(appItem);
			} catch (Exception e) {
			}
		}
	}
}
