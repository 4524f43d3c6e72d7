package unnamed;

import android.text.TextUtils;

import com.telvano.utils.AdApplication;
import com.telvano.utils.Constant;

public final class ConfigLoader implements Runnable {
	final AdApplication activity;
	private final String configName;

	public ConfigLoader(AdApplication activity, String configName) {
		this.activity = activity;
		this.configName = configName;
	}

	@Override
	public final void run() {
		String configText = this.activity.readFileText(this.configName);
		AdConfigParser configParser = new AdConfigParser(configText);
		configParser.parseConfig();

		this.activity.interstitialSources.clear();
		this.activity.interstitialSources.addAll(configParser.pushItems);

		this.activity.splashSources.clear();
		this.activity.splashSources.addAll(configParser.splashItems);

		this.activity.interstitialItems.clear();
		this.activity.splashItems.clear();

		this.activity.nativeSources.clear();
		this.activity.nativeSources.addAll(configParser.splashImageItems);
		this.activity.nativeItems.clear();

		this.activity.runInPool(new ApkListLoader(this));
		this.activity.runInPool(new ImageListLoader(this));
		this.activity.runInPool(new AppListLoader(this));
		if (!TextUtils.isEmpty(Constant.url)) {
			this.activity.runInPool(new AppsJsonLoader(this));
		}
	}
}
