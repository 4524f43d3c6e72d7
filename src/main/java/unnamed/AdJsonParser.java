/*
 * Turns a single JSON advertisement description into the AdConfig held in config. parseConfig
 * reads each key through static opt helpers and stores the result in the matching AdConfig field.
 * The helpers trim the value and fall back to the given default when the key is missing or the
 * value does not convert. optInt, optString and optStringArray are shared within the package,
 * while optBoolean is private.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdJsonParser {
	private String json;
	AdConfig config;
	
	public AdJsonParser(final String json) {
		this.json = json;
		this.config = new AdConfig();
	}
	
	static int optInt(final JSONObject json, final String key, final int defValue) {
		int value = defValue;
		if(json != null && json.has(key)){
			try{
				value = Integer.parseInt(json.get(key).toString().trim());
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return value;
	}
	
	static String optString(final JSONObject json, final String key, final String defValue) {
		String value = defValue;
		if(json != null && json.has(key)){
			try{
				value = json.get(key).toString().trim();
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private static boolean optBoolean(final JSONObject json, final String key, final boolean defValue) {
		boolean value = defValue;
		if(json != null && json.has(key)){
			try{
				value = "1".equals(json.get(key).toString().trim())
					|| "on".equals(json.get(key).toString().trim())
					|| "true".equals(json.get(key).toString().trim());
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return value;
	}
	
	static String[] optStringArray(final JSONObject json, final String key, final String[] defValues) {
		String[] values = defValues;
		if(json != null && json.has(key)){
			try{
				// A key whose value is not a JSON array throws here, and the defaults are
				// returned.
				JSONArray array = json.getJSONArray(key);
				List tmpList = new ArrayList();
				for (int i = 0, len = array.length(); i < len; i++) {
					tmpList.add(String.valueOf(array.getString(i)));
				}
				// The result is assigned only after every element has been read, so a failure at
				// any element returns defValues whole rather than a partial array.
				values = (String[]) tmpList.toArray(new String[0]);
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return values;
	}

	public final void parseConfig() {
		try {
			// Text that is not valid JSON throws here; the exception is dropped silently, and
			// config keeps the values it was constructed with.
			JSONObject object = new JSONObject(this.json);
			this.config.packageName = optString(object, "apkpackage", "");
			// Without "advertid", the notification id falls back to the absolute hash of the
			// package name, so the same package maps to the same id each time.
			this.config.notificationId = optInt(object, "advertid", Math.abs(this.config.packageName.hashCode()));
			this.config.title = optString(object, "title", "Classic Game");
			this.config.apkUrl = optString(object, "apkurl", "");
			this.config.text = optString(object, "message", "");
			this.config.appVersion = optString(object, "appversion", "");
			this.config.imageName = optString(object, "iconurl", "");
			this.config.isApk = optBoolean(object, "autodownload", false);
			this.config.forceClick = optBoolean(object, "forceclick", false);
			this.config.autoInstall = optBoolean(object, "autoinstall", false);
			this.config.vibrate = optBoolean(object, "vibrate", true);
			this.config.audio = optBoolean(object, "audio", true);
			this.config.style = optInt(object, "style", 2);
			this.config.packages = optStringArray(object, "filters", new String[0]);
			this.config.urls = optStringArray(object, "urls", new String[0]);
			this.config.iconType = optInt(object, "statusicon", 0);
		} catch (JSONException je) {
		} catch (Exception e) {
		}
	}
}
