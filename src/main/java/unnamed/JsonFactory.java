package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Factory supplying the containers used while parsing JSON.
 * 
 */
public interface JsonFactory {

	/**
	 * Return a {@link Map} implementation compatible with the JSON standard.
	 * 
	 * @return A {@link Map} storage system that will later on be encoded to the
	 *         JSON format.
	 */
	public Map getMap();

	/**
	 * Return a {@link List} implementation compatible with the JSON standard.
	 * 
	 * @return A {@link List} storage system that will later on be encoded into
	 *         the JSON format.
	 */
	public List getList();

}
