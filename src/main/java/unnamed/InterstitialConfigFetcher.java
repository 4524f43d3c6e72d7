package unnamed;

import android.text.TextUtils;

import com.telvano.utils.AdApplication;
import com.telvano.utils.GameApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

/**
 * Fetches one interstitial (push) ad JSON; the twin of SplashConfigFetcher.
 */
public final class InterstitialConfigFetcher implements Runnable {
	private AdApplication app;
	private final ProductInfo info;
	private final int index;

	public InterstitialConfigFetcher(AdApplication app, ProductInfo info, int index) {
		this.app = app;
		this.info = info;
		this.index = index;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(this.info.url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			// Any status other than 200 skips parsing and only prints the file name.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				Scanner scaner = new Scanner(in);
				StringBuilder src = new StringBuilder();
				// Lines are joined without separators; between JSON tokens a line break is only
				// whitespace.
				while (scaner.hasNextLine()) {
					src.append(scaner.nextLine());
				}
				in.close();
				AdJsonParser parser = new AdJsonParser(src.toString());
				parser.parseConfig();
				AdConfig item = parser.config;
				// sortIndex is the key AdConfig.compareTo sorts by, so it must be set before the
				// item joins the shared list.
				item.sortIndex = this.index;
				item.includeLocales = this.info.includeLocales;
				item.excludeLocales = this.info.excludeLocales;
				this.app.interstitialItems.add(item);
				// Writes the parsed package name back into the shared ProductInfo.
				this.info.packageName = item.packageName;
				if (!TextUtils.isEmpty(item.imageName) && item.imageName.startsWith("http://")) {
					this.app.downloadImage(item.imageName);
				}
				if (this.app.getApplicationContext() instanceof GameApplication) {
					((GameApplication) this.app.getApplicationContext()).writeFile(src.toString(), this.info.fileName);
				}
			} else {
				System.out.println("interstitial " + this.info.fileName + " json response code is not 200");
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			try {
				Collections.sort(this.app.interstitialItems);
			} catch (Exception e) {
			}
		}
	}
}
