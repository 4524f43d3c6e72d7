/*
 * Downloads the offer list from Constant.url and parses it into links that replace the
 * application's offerSources, then starts image downloads for entries whose text is an http
 * address. When the application context is a GameApplication, the raw text is also handed to
 * parseApps and written out through writeAppsJson. Every failure is swallowed, and offerSources is
 * only cleared after parsing has returned, so a failed request or parse keeps the old list.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.AdApplication;
import com.telvano.utils.Constant;
import com.telvano.utils.GameApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

public final class AppListFetcher implements Runnable {
	private AdApplication app;

	public AppListFetcher(AdApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		HttpURLConnection urlConn = null;
		InputStream ins = null;
		try {
			URL url = new URL(Constant.url);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			urlConn.setUseCaches(false);

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ins = urlConn.getInputStream();
				Scanner scan = new Scanner(ins);
				StringBuilder result = new StringBuilder();
				// Lines are joined with no separator, so line breaks in the response are dropped
				// before parsing.
				while (scan.hasNextLine()) {
					result.append(scan.nextLine());
				}
				// Scanner hides read errors; rethrowing the stored one keeps a cut-off response
				// from being parsed as if it were complete.
				if (scan.ioException() != null) {
					throw scan.ioException();
				}
				ins.close();

				LinkListParser parser = new LinkListParser(result.toString());
				parser.parse();

				this.app.offerSources.clear();
				this.app.offerSources.addAll(parser.links);

				int cnt = this.app.offerSources.size();
				for (int i = 0; i < cnt; ++i) {
					TextHolder txtHolder = this.app.offerSources.get(i);
					if (!TextUtils.isEmpty(txtHolder.text)
							&& txtHolder.text.startsWith("http://")) {
						this.app.downloadImage(txtHolder.text);
					}
				}
				if (this.app.getApplicationContext() instanceof GameApplication) {
					GameApplication application = (GameApplication) this.app
							.getApplicationContext();
					application.parseApps(result.toString());
					application.writeAppsJson(result.toString());
				}
			} else {
				System.out.println("app json response code is not 200");
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (Exception e) {
			}
			// Runs whatever the outcome, so the connection is released even after a swallowed
			// exception.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
