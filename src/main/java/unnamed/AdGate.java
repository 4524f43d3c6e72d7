/*
 * Decides whether ads may show: only when the application object is an AdApplication whose ad
 * helper has recorded a start time, and more than Constant.ad_delay milliseconds have passed since
 * then. isOpen and isEnabled give the same answer. It also turns Java values into JSON text,
 * quoting and escaping strings and handing maps, lists and JsonSerializable objects to their own
 * writers.
 */
package unnamed;

import android.content.Context;

import com.telvano.utils.AdApplication;
import com.telvano.utils.Constant;

import java.util.List;
import java.util.Map;

/**
 * The ad gate (open once ad_delay has passed since the recorded start time, as for the banner) and the
 * JSON writer used by JsonObject and JsonArray.
 */
public final class AdGate {

	public static boolean isAllowed(Context context) {
		if (!(context.getApplicationContext() instanceof AdApplication)) {
			return false;
		}
		AppPreferences prefs = ((AdApplication) context.getApplicationContext()).getAdHelper();
		// A missing helper counts as start 0, which keeps the gate shut.
		long start = prefs == null ? 0 : prefs.getStartTime();
		return start > 0 && System.currentTimeMillis() - start > Constant.ad_delay;
	}

	public static boolean isOpen(Context context) {
		return isAllowed(context);
	}

	public static boolean isEnabled(Context context) {
		return isAllowed(context);
	}

	public static void escape(String s, StringBuffer sb) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// The two strings are parallel: a character found at index k in the first is written
			// as a backslash plus the letter at k in the second. So a newline becomes \n and a
			// slash becomes \/.
			int k = "\"\\\b\f\n\r\t/".indexOf(ch);
			if (k >= 0) {
				sb.append('\\').append("\"\\bfnrt/".charAt(k));
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04X", (int) ch));
			} else {
				sb.append(ch);
			}
		}
	}

	public static String toJsonString(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof String) {
			StringBuffer sb = new StringBuffer("\"");
			escape((String) value, sb);
			return sb.append('"').toString();
		} else if (value instanceof JsonSerializable) {
			return ((JsonSerializable) value).toJsonString();
		} else if (value instanceof Map) {
			return JsonObject.mapToJson((Map) value);
		} else if (value instanceof List) {
			return JsonArray.listToJson((List) value);
		}
		// Numbers, booleans and anything else are written unquoted with toString.
		return value.toString();
	}
}
