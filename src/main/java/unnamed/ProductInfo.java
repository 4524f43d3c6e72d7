package unnamed;

/**
 * Mutable data holder; weight starts at 0 and the strings start null.
 */
public final class ProductInfo {
	public String fileName;
	public int weight;
	public String packageName;
	public String includeLocales;
	public String excludeLocales;
	public String url;
}
