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
		int idx = Constant.url.lastIndexOf("/");
		if (idx >= 0) {
			fileName = Constant.url.substring(idx + 1);
		}
		String result = this.loader.activity.readFileText(fileName);
		LinkListParser parser = new LinkListParser(result.toString());
		parser.parse();

		this.loader.activity.offerSources.clear();
		this.loader.activity.offerSources.addAll(parser.links);

		int cnt = this.loader.activity.offerSources.size();
		for (int i = 0; i < cnt; ++i) {
			TextHolder txtHolder = this.loader.activity.offerSources.get(i);
			if (!TextUtils.isEmpty(txtHolder.text)
					&& txtHolder.text.startsWith("http://")) {
				this.loader.activity.downloadImage(txtHolder.text);
			}
		}
		if (this.loader.activity.getApplicationContext() instanceof GameApplication) {
			((GameApplication) this.loader.activity.getApplicationContext())
					.parseApps(result.toString());
		}
	}
}
