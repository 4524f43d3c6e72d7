package unnamed;

import com.telvano.utils.GameApplication;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
	private final String json;

	public OrderComparator(GameApplication activity, String json) {
		this.json = json;
	}

	@Override
	public int compare(Object first, Object second) {
		// orders keys by where they appear in the json text
		String ar0 = "\"" + (String) first + "\":";
		int a0Idx = json.indexOf(ar0);
		String ar1 = "\"" + (String) second + "\":";
		int a1Idx = json.indexOf(ar1);
		return a0Idx - a1Idx;
	}
}
