package unnamed;

import org.json.JSONObject;

/**
 * Holds one native image ad JSON (img, pname, height, width) and the AppInfo read from it.
 */
final class ImageJsonParser {
	String json;
	AppInfo appInfo;

	ImageJsonParser(final String json) {
		this.json = json;
	}

	static String optString(final JSONObject json, final String key, final String defValue) {
		String value = defValue;
		if (json != null && json.has(key)) {
			try {
				value = json.get(key).toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	static int optInt(final JSONObject json, final String key, final int defValue) {
		int value = defValue;
		if (json != null && json.has(key)) {
			try {
				value = Integer.parseInt(json.get(key).toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
