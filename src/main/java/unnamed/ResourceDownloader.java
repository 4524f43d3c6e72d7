/*
 * Runnable that downloads the activity's icon from iconUrl into the ad data directory, first under
 * a temporary name and then renamed to the cache name, after which the activity is asked to show
 * the cached icon. Exceptions are printed, and any exception before the rename leaves the cached
 * file unchanged.
 */
package unnamed;

import com.telvano.utils.RecommendActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 资源下载
 */
public final class ResourceDownloader implements Runnable {

	/**
	 * 资源所属的Activity
	 */
	private RecommendActivity activity;


	private ResourceDownloader(RecommendActivity activity) {
		this.activity = activity;
	}

	/**
	 * 供外部创建实例，第二个参数不被使用
	 */
	public ResourceDownloader(RecommendActivity activity, byte unused) {
		// The byte argument is ignored; it only gives this public constructor a different
		// signature from the private one.
		this(activity);
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		DataInputStream dataInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL url = new URL(this.activity.iconUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			dataInputStream = new DataInputStream(new BufferedInputStream(connection.getInputStream()));

			String cacheDir = this.activity.app.getAdHelper().getDataDir();
			// The temporary path is cacheDir/tempCacheName.iconFileName; for example tempCacheName
			// "tmp" and iconFileName "icon.png" give tmp.icon.png.
			fileOutputStream = new FileOutputStream(String.valueOf(cacheDir) + File.separator + this.activity.tempCacheName + "." + this.activity.iconFileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = dataInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, read);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			dataInputStream.close();

			// 下载成功后重命名文件
			try {
				// Writing under a temporary name and renaming afterwards keeps a partly downloaded
				// file from replacing the cached one.
				new File(cacheDir, this.activity.tempCacheName + "." + this.activity.iconFileName).renameTo(new File(cacheDir, this.activity.cacheNamePrefix + "." + this.activity.iconFileName));
				// 重新设置缓存图标
				RecommendActivity.showCachedIconOf(this.activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
