/*
 * Reloads ad state from a stored config file. The parsed push, splash and splash-image items
 * replace the interstitial, splash and native source lists, and the matching item lists are
 * emptied. Loaders are then queued through runInPool to rebuild the items from each source; the
 * offer-list loader is queued only when Constant.url is set.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.AdApplication;
import com.telvano.utils.Constant;

public final class ConfigLoader implements Runnable {
	final AdApplication app;
	private final String configName;

	public ConfigLoader(AdApplication app, String configName) {
		this.app = app;
		this.configName = configName;
	}

	@Override
	public final void run() {
		String configText = this.app.readFileText(this.configName);
		AdConfigParser configParser = new AdConfigParser(configText);
		configParser.parseConfig();

		this.app.interstitialSources.clear();
		this.app.interstitialSources.addAll(configParser.pushItems);

		this.app.splashSources.clear();
		this.app.splashSources.addAll(configParser.splashItems);

		// Emptied here because the loaders only append, so items from an earlier load would
		// otherwise stay alongside the new ones.
		this.app.interstitialItems.clear();
		this.app.splashItems.clear();

		this.app.nativeSources.clear();
		this.app.nativeSources.addAll(configParser.splashImageItems);
		this.app.nativeItems.clear();

		this.app.runInPool(new ApkListLoader(this));
		this.app.runInPool(new ImageListLoader(this));
		this.app.runInPool(new AppListLoader(this));
		if (!TextUtils.isEmpty(Constant.url)) {
			this.app.runInPool(new AppsJsonLoader(this));
		}
	}
}
