/*
 * List that serialises itself as a JSON array. listToJson walks the elements in iteration order,
 * writes null for null elements, passes every other element to AdGate.toJsonString and joins the
 * pieces with commas inside brackets. toJsonString and toString both return that text, so printing
 * the list yields its JSON.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class for holding arrays as {@link ArrayList}.
 *
 * <p>
 * This object implements the {@link JsonSerializable} meaning it will be
 * converted to a string format compatible with the <b>JSON</b> standard. The
 * method {@link JsonSerializable#toJsonString()} and standard method
 * {@link #toString()} return the same value.
 * 
 */
public final class JsonArray extends ArrayList<Object> implements JsonSerializable, List<Object> {

	/**
	 * Return a string based on the given {@link List} as an array compatible
	 * with the JSON standard.
	 * <p>
	 * This method is a utility method for {@link #toJsonString() }, the list is
	 * written to a JSON string. If the given list is <code>null</code> than the
	 * {@link String} value, <code>"null"</code> will be returned.
	 * 
	 * @param obj
	 *            A list object.
	 * @return A JSON compliant string representing the given list as a JSON
	 *         array.
	 */
	public static final String listToJson(List obj) {

		// prevent null from generating an exception
		if (obj == null) {
			return "null";
		}

		// create the list, will be populated during the next block
		String list;

		// iterator to access each entry
		Iterator objs = obj.iterator();

		StringBuffer next = new StringBuffer();

		// obviously starts the array
		next.append('[');

		// we need to check whether to add the comma
		boolean noComma = true;

		// add the objects inside the object...
		while (objs.hasNext()) {
			// flag
			if (noComma) {
				// The comma goes before every element except the first. Example: elements 1, null,
				// 2 give a comma before null and another before 2.
				noComma = false;
			} else {
				next.append(',');
			}

			// expect the value in this iteration
			Object value = objs.next();

			if (value == null) {
				// Null elements bypass AdGate. The continue skips no comma handling, because the
				// flag was already cleared above.
				next.append("null");
				continue;
			}

			// get the JSON string of the given entry...
			final String str = AdGate.toJsonString(value);

			// Appended exactly as AdGate.toJsonString returns it, with no quoting added here.
			next.append(str);
		}

		// An empty list yields [].
		list = next.append(']').toString();

		return list;
	}

	/**
	 * Returns a compressed encoded string of the given list to represent a Json
	 * format String version of this list.
	 * 
	 * @return A Json parseable string.
	 */
	@Override
	public final String toJsonString() {
		// Rebuilt on every call and never cached, so each call costs time proportional to the list
		// size.
		return listToJson(this);
	}

	/**
	 * The same as {@link #toJsonString()}.
	 */
	@Override
	public final String toString() {
		return listToJson(this);
	}
}
