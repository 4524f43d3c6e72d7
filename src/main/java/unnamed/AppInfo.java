package unnamed;

/**
 * Plain holder; MarketClickListener builds the store link from packageName.
 */
public final class AppInfo {
	public String name;
	public int rank;
	public String packageName;
}
