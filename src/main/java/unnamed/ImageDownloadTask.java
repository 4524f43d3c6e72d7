/*
 * Downloads the splash ad image on a background thread. The bytes go first to a temporary file in
 * the activity's image directory, which is then renamed to the activity's image path. After that,
 * the image version is stored as the hash of the image URL and activity.ready is set, which lets
 * AdView load a changed image. Any failure before the rename leaves ready untouched.
 */
package unnamed;

import com.telvano.utils.DEBUG;
import com.telvano.utils.SplashAdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageDownloadTask implements Runnable {
	private SplashAdActivity activity;
	
	private ImageDownloadTask(SplashAdActivity activity) {
		super();
		this.activity = activity;
	}

	// The extra parameter only tells this constructor apart from the private one
	public ImageDownloadTask(SplashAdActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			DEBUG.debug("fetch thread to run...");
			File tmp = new File(SplashAdActivity.getImageDir(activity) + File.separator + "image_ad_tmp.jpg");
			// A temporary file left from an earlier run is removed, so the new download starts
			// from an empty file.
			if(tmp.exists()) {
				tmp.delete();
			}
			URL url = new URL(SplashAdActivity.getImageUrl(activity));
			conn = (HttpURLConnection) url.openConnection();

			is = conn.getInputStream();
			fos = new FileOutputStream(SplashAdActivity.getImageDir(activity) + File.separator
					+ "image_ad_tmp.jpg");
			int len = 0;
			byte[] buffer = new byte[1024];

			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();

			// Move the downloaded image to the image path
			try {
				File tmpfile = new File(SplashAdActivity.getImageDir(activity), "image_ad_tmp.jpg");
				// Because the bytes are written under a separate name first, a partial download
				// never replaces the image at imagePath.
				tmpfile.renameTo(new File(activity.imagePath));

				activity.app.getAdHelper().setImageVersion(
						SplashAdActivity.getImageUrl(activity).hashCode());
				activity.ready = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
