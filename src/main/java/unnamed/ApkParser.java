package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

	private static String[] optStringArray(final JSONObject json, final String key) {
		List<String> values = new ArrayList<String>();
		JSONArray array = json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			values.add(array.optString(i));
		}
		return values.toArray(new String[0]);
	}

	final void parse() {
		JSONObject object = null;
		try {
			object = new JSONObject(this.json);
		} catch (Exception e) {
			object = new JSONObject();
		}
		this.result.packageName = object.optString("pname", "").trim();
		this.result.action = object.optString("action", "").trim();
		this.result.icon = object.optString("icon", "").trim();
		this.result.ok = optStringArray(object, "ok");
		this.result.close = optStringArray(object, "close");
		this.result.duration = object.optInt("duration", 5);
		this.result.packages = optStringArray(object, "packages");
	}
}
