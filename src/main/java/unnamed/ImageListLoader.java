/*
 * Builds native items from the native sources. For each source it reads the named file and parses
 * the JSON itself into an AppInfo holding the image url, the package name and a size taken from
 * height. It then records the package name on the source, starts a download for an http image and
 * appends the AppInfo to nativeItems. Constant.isLoadImgComplete is raised once all sources have
 * been tried.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

final class ImageListLoader implements Runnable {
	private ConfigLoader loader;

	ImageListLoader(ConfigLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		int size = this.loader.app.nativeSources.size();
		for (int i = 0; i < size; i++) {
			try {
				ProductInfo info = this.loader.app.nativeSources.get(i);
				String json = this.loader.app.readFileText(info.fileName);
				ImageJsonParser parser = new ImageJsonParser(json);
				try {
					JSONObject object = new JSONObject(parser.json);
					parser.appInfo = new AppInfo();
					// Missing keys fall back to "" for the strings and to 200 for height.
					parser.appInfo.imageUrl = ImageJsonParser.optString(object, "img", "");
					parser.appInfo.packageName = ImageJsonParser.optString(object, "pname", "");
					parser.appInfo.size = ImageJsonParser.optInt(object, "height", 200);
					// the width is read but not kept
					ImageJsonParser.optInt(object, "width", 480);
				} catch (JSONException e) {
				} catch (Exception e) {
				}
				AppInfo appInfo = parser.appInfo;
				// appInfo stays null when the text is not valid JSON, so such a source adds no
				// item.
				if (appInfo == null) {
					continue;
				}
				info.packageName = appInfo.packageName;
				if (!TextUtils.isEmpty(appInfo.imageUrl)
						&& appInfo.imageUrl.startsWith("http://")) {
					this.loader.app.downloadImage(appInfo.imageUrl);
				}
				this.loader.app.nativeItems.add(appInfo);
			} catch (Exception e) {
			}
		}
		Constant.isLoadImgComplete = true;
	}
}
