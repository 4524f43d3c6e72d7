/*
 * Parses a JSON ad configuration string into process-wide Constant settings and three item lists.
 * After construction, parseConfig reads the top-level object and hands the push, splash and
 * splash-image sections to their own parsers. Those parsers fill pushItems, splashItems and
 * splashImageItems with ProductInfo entries and write expiry dates to Constant. The static opt
 * helpers read a key as text and convert it, keeping a fallback when the key is missing or the
 * text does not convert, so one bad value does not stop the rest. Each section parser catches its
 * own errors, so a failure inside one leaves the others untouched.
 */
package unnamed;

import com.telvano.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigParser {
	private String json;
	/**
	 * The lists start empty and only grow, so calling parseConfig twice appends the same items
	 * again.
	 */
	List pushItems;
	List splashItems;
	List splashImageItems;

	public AdConfigParser(String json) {
		this.json = json;
		this.pushItems = new ArrayList();
		this.splashItems = new ArrayList();
		this.splashImageItems = new ArrayList();
	}
	
	/**
	 * Returns 0.68f when the key is absent or its text does not parse as a float; otherwise it
	 * returns the parsed value.
	 */
	private static float optFloat(final JSONObject json, final String key, final float defValue) {
		float value = 0.68f;
		if(json != null && json.has(key)){
			try{
				value = Float.parseFloat(json.get(key).toString().trim());
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private static int optInt(final JSONObject json, final String key, final int defValue) {
		int value = defValue;
		if(json != null && json.has(key)){
			try{
				// Values go through toString and parseInt, so both the JSON number 3600 and the
				// string " 3600 " give 3600, while "3600.5" throws and the default stays.
				value = Integer.parseInt(json.get(key).toString().trim());
			}catch(JSONException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private static String optString(final JSONObject json, final String key, final String defValue) {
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
	
	private void parsePushParams(final JSONObject json){
		if(json == null || !json.has("items")) {
			return;
		}
		
		try {
			Constant.push_expire_date = optString(json, "expire", "000000");
			// "interval" is given in seconds and stored in milliseconds: 3600 becomes 3,600,000.
			Constant.push_interval = optInt(json, "interval", 3600) * 1000;
			Constant.push_count = optInt(json, "count", 5);
			JSONArray jsonArray = json.getJSONArray("items");
			
			int len = jsonArray.length();
			// Weights default to an equal share of 100 by integer division, so 3 items give 33
			// each. An empty items array divides by zero here; the ArithmeticException is caught
			// below and no items are added.
			int defWeight = 100 / len; //Default value of the weight
			
			// An item that is not a JSON object makes getJSONObject throw, which ends the loop;
			// items added before it stay in the list.
			for(int i = 0; i < len; i ++){
				ProductInfo pi = new ProductInfo();
				
				pi.url = optString(jsonArray.getJSONObject(i), "url", "");
				// fileName is the text after the last '/', or the whole url if there is none. An
				// empty url gives an empty fileName.
				pi.fileName = pi.url.substring(pi.url.lastIndexOf('/') + 1);
				pi.weight = optInt(jsonArray.getJSONObject(i), "weight", defWeight);
				// Locale filters are kept as the raw trimmed strings from "optin" and "optout",
				// and are empty when absent.
				pi.includeLocales = optString(jsonArray.getJSONObject(i), "optin", "");
				pi.excludeLocales = optString(jsonArray.getJSONObject(i), "optout", "");
				
				this.pushItems.add(pi);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean optBoolean(final JSONObject json, final String key, final boolean defValue) {
		boolean value = defValue;
		if(json != null && json.has(key)){
			try{
				// Only the exact strings "1", "on" and "true" count as true; any other present
				// value, such as "false" or "TRUE", yields false rather than the default.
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
	
	private void parseSplashParams(final JSONObject json){
		if(json == null || !json.has("items")) {
			return;
		}
		
		try {
			Constant.splash_expire_date = optString(json, "expire", "000000");
			JSONArray jsonArray = json.getJSONArray("items");
			
			int len = jsonArray.length();
			int defWeight = 100 / len; //Default value of the weight
			
			for(int i = 0; i < len; i ++){
				ProductInfo pi = new ProductInfo();
				
				pi.url = optString(jsonArray.getJSONObject(i), "url", "");
				pi.fileName = pi.url.substring(pi.url.lastIndexOf('/') + 1);
				pi.weight = optInt(jsonArray.getJSONObject(i), "weight", defWeight);
				pi.includeLocales = optString(jsonArray.getJSONObject(i), "optin", "");
				pi.excludeLocales = optString(jsonArray.getJSONObject(i), "optout", "");
				
				this.splashItems.add(pi);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseSplashImageParams(final JSONObject json){
		if(json == null || !json.has("items")) {
			return;
		}
		
		try {
			Constant.splash_img_expire_date = optString(json, "expire", "000000");
			JSONArray jsonArray = json.getJSONArray("items");
			
			int len = jsonArray.length();
			int defWeight = 100 / len; //Default value of the weight
			
			for(int i = 0; i < len; i ++){
				ProductInfo pi = new ProductInfo();
				
				pi.url = optString(jsonArray.getJSONObject(i), "url", "");
				pi.fileName = pi.url.substring(pi.url.lastIndexOf('/') + 1);
				// Splash-image items carry only url, fileName and weight; their locale fields stay
				// as ProductInfo leaves them.
				pi.weight = optInt(jsonArray.getJSONObject(i), "weight", defWeight);
				
				this.splashImageItems.add(pi);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void parseConfig() {
		try {
			// Text that is not valid JSON throws here, and no Constant is changed.
			JSONObject json = new JSONObject(this.json);
			
			if(json.has("ad_params")){
				// If "ad_params" holds a non-object value, getJSONObject throws and every later
				// section is skipped, because the catch lies outside all of them.
				JSONObject adParams = json.getJSONObject("ad_params");
				// ad_delay arrives in seconds and is stored in milliseconds; the other intervals
				// and counts in this block are stored as read.
				Constant.ad_delay = 1000 * optInt(adParams, "ad_delay", 3600); // In
																							// millisecond
				Constant.banner_switch = optBoolean(adParams, "banner_switch", true);
				Constant.banner_alpha = optFloat(adParams, "banner_alpha", 0.68f);
				Constant.push_interval_leadbolt = optInt(adParams, "push_interval_leadbolt", 3600);
				Constant.push_count_leadbolt = optInt(adParams, "push_count_leadbolt", 3);
				Constant.push_icon_leadbolt = optBoolean(adParams, "push_icon_leadbolt", false);
				Constant.push_count_airpush = optInt(adParams, "push_count_airpush", 3);
				Constant.push_policy_airpush = optInt(adParams, "push_policy_airpush", 2);
				Constant.push_keep_ap = optInt(adParams, "push_keep_ap", 10);
				Constant.push_icon_airpush = optBoolean(adParams, "push_icon_airpush", false);
			}
			
			if(json.has("push_params")){
				// The section parsers catch their own exceptions, so a broken push section does
				// not stop splash parsing.
				parsePushParams(json.getJSONObject("push_params"));
			}
			
			if(json.has("splash_params")){
				parseSplashParams(json.getJSONObject("splash_params"));
			}
			
			if(json.has("splash_ad")){
				parseSplashImageParams(json.getJSONObject("splash_ad"));
			}
			
			if(json.has("url")){
				Constant.url = optString(json, "url", "");
			}
			
			if(json.has("launcher")){
				JSONObject laucher = json.getJSONObject("launcher");
				if(laucher != null){
					Constant.laucher_switch = optBoolean(laucher, "switch", true);
					Constant.laucher_action = optString(laucher, "action", "action://splash");
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
