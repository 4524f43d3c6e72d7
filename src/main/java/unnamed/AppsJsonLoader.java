/*
 * Rebuilds offerSources from a locally stored copy of the list at Constant.url instead of from the
 * network. The file name is the url's last path segment, and the file's text is parsed into links.
 * Entries that are http images are downloaded, and a GameApplication context also gets the text
 * through parseApps.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.Constant;
import com.telvano.utils.GameApplication;

final class AppsJsonLoader implements Runnable {
	private ConfigLoader loader;

	AppsJsonLoader(ConfigLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		String fileName = "apps.json";
		// Example: a url ending in /lists/offers.json reads offers.json, while a url with no slash
		// keeps apps.json.
		int idx = Constant.url.lastIndexOf("/");
		if (idx >= 0) {
			fileName = Constant.url.substring(idx + 1);
		}
		String result = this.loader.app.readFileText(fileName);
		LinkListParser parser = new LinkListParser(result.toString());
		parser.parse();

		this.loader.app.offerSources.clear();
		this.loader.app.offerSources.addAll(parser.links);

		int cnt = this.loader.app.offerSources.size();
		for (int i = 0; i < cnt; ++i) {
			TextHolder txtHolder = this.loader.app.offerSources.get(i);
			if (!TextUtils.isEmpty(txtHolder.text)
					&& txtHolder.text.startsWith("http://")) {
				this.loader.app.downloadImage(txtHolder.text);
			}
		}
		if (this.loader.app.getApplicationContext() instanceof GameApplication) {
			((GameApplication) this.loader.app.getApplicationContext())
					.parseApps(result.toString());
		}
	}
}
