/*
 * Fetches the ad configuration from the given url and parses it with AdConfigParser. The parsed
 * items replace the application's interstitial and splash source lists, and then
 * AdApplication.refreshAdSources is called. When the context is a GameApplication, the raw text is
 * saved as config.json, the file ConfigPreloader reads. Only IOException and MalformedURLException
 * are caught here; other exceptions leave run.
 */
package unnamed;

import com.telvano.utils.AdApplication;
import com.telvano.utils.GameApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

public final class ConfigJsonLoader implements Runnable {
	private AdApplication app;
	private final String url;

	public ConfigJsonLoader(AdApplication app, String url) {
		this.app = app;
		this.url = url;
	}

	@Override
	public final void run() {
		HttpURLConnection urlConn = null;
		InputStream ins = null;
		try {
			URL url = new URL(this.url);
			urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			urlConn.setUseCaches(false);

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ins = urlConn.getInputStream();
				Scanner sc = new Scanner(ins);
				StringBuilder result = new StringBuilder();
				// Lines are joined with no separator before parsing.
				while (sc.hasNextLine()) {
					result.append(sc.nextLine());
				}
				ins.close();

				AdConfigParser configParser = new AdConfigParser(
						result.toString());
				configParser.parseConfig();

				// The lists are replaced only after parsing has returned, so a failed download
				// keeps the previous sources.
				this.app.interstitialSources.clear();
				this.app.interstitialSources
						.addAll(configParser.pushItems);

				this.app.splashSources.clear();
				this.app.splashSources.addAll(configParser.splashItems);
				// Called after both lists have been replaced, so it sees the new sources.
				AdApplication.refreshAdSources(this.app);

				if (this.app.getApplicationContext() instanceof GameApplication) {
					GameApplication application = (GameApplication) this.app
							.getApplicationContext();
					application.writeFile(result.toString(), "config.json");
				}
			} else {
				System.out.println("config json response code is not 200");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
