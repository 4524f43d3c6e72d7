/*
 * Startup counterpart of ConfigLoader that always reads config.json from the GameApplication. It
 * replaces only the interstitial and splash source lists, empties their item lists and queues
 * ConfigAppLoader and ConfigItemLoader to refill them; native sources and the offer list are left
 * alone.
 */
package unnamed;

import com.telvano.utils.GameApplication;

public final class ConfigPreloader implements Runnable {
	final GameApplication app;

	public ConfigPreloader(GameApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		String configText = this.app.readFileText("config.json");
		AdConfigParser configParser = new AdConfigParser(configText);
		configParser.parseConfig();

		this.app.interstitialSources.clear();
		this.app.interstitialSources.addAll(configParser.pushItems);

		this.app.splashSources.clear();
		this.app.splashSources.addAll(configParser.splashItems);

		this.app.interstitialItems.clear();
		this.app.splashItems.clear();

		this.app.runInPool(new ConfigAppLoader(this));
		this.app.runInPool(new ConfigItemLoader(this));
	}
}
