/*
 * Parses the catalogue with JsonParser and walks each top-level value that is a list. It adds a
 * TextHolder for every entry that is a map with a string icon. Values that are not lists, and
 * entries without a string icon, are skipped. Any parse error leaves links with whatever was
 * gathered so far, possibly nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the apps catalogue ({"category":[{...,"icon":url},...],...}) and collects every app's icon URL.
 */
final class LinkListParser {
	private final String json;
	List<TextHolder> links = new ArrayList<TextHolder>();

	LinkListParser(final String json) {
		this.json = json;
	}

	final void parse() {
		try {
			Map root = (Map) new JsonParser().parse(this.json, null);
			for (Iterator it = root.values().iterator(); it.hasNext();) {
				Object apps = it.next();
				if (!(apps instanceof List)) {
					continue;
				}
				for (Object app : (List) apps) {
					if (app instanceof Map && ((Map) app).get("icon") instanceof String) {
						TextHolder holder = new TextHolder();
						holder.text = (String) ((Map) app).get("icon");
						this.links.add(holder);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
