/*
 * Reads the held JSON with org.json and copies each field into result; parse must be called before
 * result holds any values. Strings are trimmed and default to empty, arrays default to empty, and
 * duration defaults to 5.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Parses one splash ad JSON object (pname, action, icon, ok[4], close[4], duration in seconds, packages[])
 * into result. Missing or malformed fields keep their defaults.
 */
final class ApkParser {
	private String json;
	ApkItem result;

	ApkParser(final String json) {
		this.json = json;
		this.result = new ApkItem();
	}

	final void parse() {
		JSONObject object = null;
		try {
			object = new JSONObject(this.json);
		} catch (Exception e) {
			// Unparseable text becomes an empty object, so every field below takes its default
			// instead of throwing.
			object = new JSONObject();
		}
		this.result.packageName = object.optString("pname", "").trim();
		this.result.action = object.optString("action", "").trim();
		this.result.icon = object.optString("icon", "").trim();
		this.result.ok = AdJsonParser.optStringArray(object, "ok", new String[0]);
		this.result.close = AdJsonParser.optStringArray(object, "close", new String[0]);
		this.result.duration = object.optInt("duration", 5);
		this.result.packages = AdJsonParser.optStringArray(object, "packages", new String[0]);
	}
}
