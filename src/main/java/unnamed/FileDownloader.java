/*
 * Downloads a url to a given path by writing the body to a temp file beside it and renaming that
 * file onto the target only after the whole stream has been copied. The target is therefore only
 * ever changed by that final rename. A failed request or an exception removes the temp file
 * instead.
 */
package unnamed;

import com.telvano.utils.AdApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloader implements Runnable {
	private final String path;
	private final String url;

	public FileDownloader(AdApplication app, String path, String url) {
		this.path = path;
		this.url = url;
	}

	@Override
	public final void run() {
		// Example: path /x/a.png is written first as /x/a.png_tmp.
		String tmp = this.path + "_tmp";

		boolean allWritten = false;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(this.url);
			urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				inputStream = urlConn.getInputStream();

				out = new FileOutputStream(tmp);
				BufferedInputStream bin = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				int readLen;
				while ((readLen = bin.read(buffer)) != -1) {
					out.write(buffer, 0, readLen);
				}
				// Set only after the read loop reaches end of stream; an exception before this
				// leaves it false, and the finally block then deletes the temp file.
				allWritten = true;
				out.flush();
				out.close();
				inputStream.close();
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
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
			// Runs after the streams are closed, so the rename moves a complete, closed file; a
			// non-200 reply never creates the temp file.
			File file = new File(tmp);
			if (!allWritten) {
				if (file.exists()) {
					file.delete();
				}
			} else {
				file.renameTo(new File(path));
				System.out.println("rename to new file...:" + path);
			}
		}
	}
}
