/*
 * Sorts keys by the place where "key": first appears in the given JSON text, so the keys come out
 * in document order.
 */
package unnamed;

import com.telvano.utils.GameApplication;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
	private final String json;

	public OrderComparator(GameApplication app, String json) {
		this.json = json;
	}

	@Override
	public int compare(Object first, Object second) {
		// orders keys by where they appear in the json text
		String firstKey = "\"" + (String) first + "\":";
		int firstIndex = json.indexOf(firstKey);
		String secondKey = "\"" + (String) second + "\":";
		int secondIndex = json.indexOf(secondKey);
		// Example: in {"b":1,"a":2}, b is found at 1 and a at 7, so b sorts first; a key that is
		// missing gets -1 and sorts before every key that is found.
		return firstIndex - secondIndex;
	}
}
