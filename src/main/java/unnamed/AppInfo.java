/*
 * Plain data holder for one promoted app; MarketClickListener uses its packageName to build the
 * store link.
 */
package unnamed;

public final class AppInfo {
	public String imageUrl;
	public int size;
	public String packageName;
}
