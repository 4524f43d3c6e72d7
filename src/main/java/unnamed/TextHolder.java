/*
 * Mutable holder for one string, which starts null.
 */
package unnamed;

public final class TextHolder {
	public String text;
}
