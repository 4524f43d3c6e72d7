package unnamed;

/**
 * Mutable data holder; amount starts at 0 and the strings start null.
 */
public final class ProductInfo {
	public String label;
	public int amount;
	public String detail;
	public String extra;
	public String note;
	public String value;
}
