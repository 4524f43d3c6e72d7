/*
 * Keeps the raw JSON of one native image ad and the AppInfo built from it. Its optString and
 * optInt simply delegate to AdJsonParser's helpers of the same names.
 */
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
		return AdJsonParser.optString(json, key, defValue);
	}

	static int optInt(final JSONObject json, final String key, final int defValue) {
		return AdJsonParser.optInt(json, key, defValue);
	}
}
