/*
 * Downloads a data zip into the app's private files as zipdata.zip and unzips it into the files
 * directory through ResourceLookup.unzip. It then deletes the zip and stores the url and the list
 * of unzipped files in preferences. Finally it hands the first config it finds to app.fetchConfig,
 * trying config.json first, then a json named after the zip, then a file named after the zip
 * without its extension.
 */
package unnamed;

import android.content.Context;

import com.telvano.utils.AdApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ZipDownloader implements Runnable {
	private AdApplication app;
	private final String url;

	public ZipDownloader(AdApplication app, String url) {
		this.app = app;
		this.url = url;
	}

	@Override
	public final void run() {
		HttpURLConnection urlConn = null;
		InputStream ins = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(this.url);
			urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			urlConn.setUseCaches(false);

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ins = urlConn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;

				String filePath = "zipdata.zip";
				// MODE_PRIVATE overwrites any zip left from an earlier run.
				out = app.openFileOutput(filePath,
						Context.MODE_PRIVATE);
				while ((len = ins.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				ins.close();

				// file name taken from the url; the url itself is stored, as OnlineConfigListener compares it
				String jsonName = "";
				String zipName;
				int wIdx = this.url.lastIndexOf("/");
				// Example: a url ending in /pack.zip gives jsonName pack.json and baseName pack; a
				// name with no dot keeps jsonName as the whole name and leaves baseName null.
				if (wIdx > 0) {
					zipName = this.url.substring(wIdx + 1);
					jsonName = zipName;
				} else {
					zipName = "0.0";
				}
				String baseName = null;
				int idx = jsonName.lastIndexOf(".");
				if (idx > 0) {
					baseName = jsonName.substring(0, idx);
					jsonName = jsonName.substring(0, idx) + ".json";
				}

				try {
					File file = app.getFileStreamPath(filePath);
					String filesInfo = ResourceLookup.unzip(file,
							app.getFilesDir());
					// Deleted right after unzipping, whether or not a config is found later.
					file.delete();
					app.getAdHelper().setDatazipName(this.url);
					app.getAdHelper().setDatazipFiles(filesInfo);
					// hasLoad makes the three checks exclusive, so at most one fetchConfig runs.
					boolean hasLoad = false;
					String configName = "config.json";
					if (new File(app.getFilesDir(), configName).exists()) {
						app.fetchConfig(configName);
						hasLoad = true;
					}
					if (!hasLoad
							&& new File(app.getFilesDir(), jsonName)
									.exists()) {
						app.fetchConfig(jsonName);
						hasLoad = true;
					}
					if (!hasLoad && baseName != null && baseName.length() > 0
							&& new File(app.getFilesDir(), baseName)
									.exists()) {
						app.fetchConfig(baseName);
					}
				} catch (Exception e) {
					// If unzip throws, the preference updates above are skipped, so the stored zip
					// url and file list keep their old values.
					e.printStackTrace();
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
				if (out != null) {
					out.close();
				}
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
