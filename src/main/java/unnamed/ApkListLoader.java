/*
 * Turns each splash source into an ApkItem. For every source it reads the file the source names
 * and parses it, copies the source's locale lists onto the item, and starts a download when the
 * icon is an http address. The item is then appended to the shared splashItems list, and
 * Constant.isLoadComplete is raised once the loop ends.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.Constant;

final class ApkListLoader implements Runnable {
	private ConfigLoader loader;

	ApkListLoader(ConfigLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		int size = this.loader.app.splashSources.size();
		for (int i = 0; i < size; i++) {
			// Any exception skips only this source; the loop goes on to the next.
			try {
				ProductInfo info = this.loader.app.splashSources.get(i);
				String json = this.loader.app.readFileText(info.fileName);

				ApkParser parser = new ApkParser(json);
				parser.parse();

				ApkItem apkItem = parser.result;
				if (apkItem != null) {
					info.packageName = apkItem.packageName;
				}
				apkItem.includeLocales = info.includeLocales;
				apkItem.excludeLocales = info.excludeLocales;
				if (!TextUtils.isEmpty(apkItem.icon)
						&& apkItem.icon.startsWith("http://")) {
					this.loader.app.downloadImage(apkItem.icon);
				}
				this.loader.app.splashItems.add(apkItem);
			} catch (Exception e) {
			}
		}
		// Set after every source has been tried, whether or not any item was added.
		Constant.isLoadComplete = true;
	}
}
