/*
 * Turns text made of {key=value} groups into a HashMap of trimmed keys and trimmed values, reading
 * one group at a time from left to right.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BraceMapParser {
	
	/**
	 * 把一个类似 {name=xyzy} {name2=abc} 这样的字符变成Map
	 * 
	 * @param brace
	 * @return a map of {name=xyzy} entries
	 */
	public static Map parseBraceMap(String brace) {
		Map result = new HashMap();
		// Null or blank input gives an empty map, not null.
		if(brace == null || "".equals(brace.trim()))
			return result;
		
		String map = brace.trim();
		int first = 0, last = 0;
		
		while(true) {
			first = map.indexOf('{');
			if(first < 0)
				break;
			last = map.indexOf('}');
			if(last <= 0)
				break;
			
			String mapString = map.substring(first + 1, last);
			// A group with no '=' or with '=' first is skipped; a later duplicate key replaces the
			// earlier value.
			if(mapString != null && mapString.indexOf("=") > 0) {
				int i = mapString.indexOf("=");
				result.put(mapString.substring(0,i).trim(), mapString.substring(i+1).trim());
			}
			
			map = map.substring(last + 1);
		}
		
		return result;
	}
	
}
