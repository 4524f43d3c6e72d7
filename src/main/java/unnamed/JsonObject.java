/*
 * HashMap that serialises itself as a JSON object. mapToJson writes each entry as a quoted key, a
 * colon and a value, with commas between entries and braces around them. Keys are escaped by
 * AdGate.escape, and values are converted by AdGate.toJsonString. toString returns the same text
 * as toJsonString, and entry order follows HashMap iteration, not insertion.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Map to entirely map the Java Type equivalent object to a JSON
 * object.
 * <p>
 * This object implements the {@link JsonSerializable} meaning it will be
 * converted to a string format compatible with the <b>JSON</b> standard. The
 * method {@link JsonSerializable#toJsonString()} and standard method
 * {@link #toString()} return the same value.
 * 
 */
public final class JsonObject extends HashMap implements JsonSerializable, Map {

	/**
	 * Return a string based on the given {@link Map} as an object compatible
	 * with the JSON standard.
	 * <p>
	 * This method is a utility method for {@link #toJsonString() }, the map is
	 * written to a JSON string. If the given map is <code>null</code> than the
	 * {@link String} value, <code>"null"</code> will be returned.
	 * 
	 * @param obj
	 *            A map object.
	 * @return A JSON compliant string representing the given map as a JSON
	 *         object.
	 */
	public static final String mapToJson(Map obj) {

		// null cannot throw exception
		if (obj == null) {
			return "null";
		}

		final StringBuffer buffer = new StringBuffer();

		Iterator iterator = null;

		// the iterator to iterate over the entries
		iterator = obj.entrySet().iterator();

		// obviously will begin...
		buffer.append('{');

		// used to verify if need to append the comma
		boolean firstElement = true;

		// begin iterating over the map entries...
		while (iterator.hasNext()) {
			// Example: two entries give an opening brace, the first pair, a comma, the second pair
			// and a closing brace. An empty map gives {}.
			if (firstElement) {
				firstElement = false;
			} else {
				// is not the first seen element so add commas
				buffer.append(',');
			}

			// we use map entry to obtain the key and the value
			final Map.Entry entry = (Map.Entry) iterator.next();

			// String.valueOf turns a null key into the four characters null, which are then
			// escaped and quoted like any other key. Non-string keys are written through their
			// toString text.
			final String key = String.valueOf(entry.getKey());

			// Null values are handed to AdGate.toJsonString unchanged.
			final Object value = entry.getValue();

			// should double quote the key
			buffer.append('"');

			// escape the key into the buffer
			if (key == null) {
				buffer.append("null");
			} else {
				// AdGate.escape writes into the shared buffer directly instead of returning a
				// string.
				AdGate.escape(key, buffer);
			}

			// now the key should be double quoted
			buffer.append('"');

			// the value comes right after the colon (:)
			buffer.append(':');

			// get the JSON string of the given entry...
			final String str = AdGate.toJsonString(value);

			buffer.append(str);
			buffer.toString();
		}

		final String s = buffer.append('}').toString();

		return s;
	}

	/**
	 * Returns a compressed encoded string of the given map to represent a Json
	 * format String version of this map.
	 * 
	 * @return A Json parseable string.
	 */
	@Override
	public final String toJsonString() {
		// Recomputed on every call, and nothing is cached between calls.
		return mapToJson(this);
	}

	/**
	 * @return A compressed string representing this object to the JSON format.
	 *         Exactly the same as the method {@link #toJsonString()}.
	 */
	@Override
	public final String toString() {
		
		return mapToJson(this);
	}
}
