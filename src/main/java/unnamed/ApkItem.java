/*
 * Plain data holder for one splash ad. compareTo sorts ascending by sortIndex, so a sorted list
 * follows the order of the source entries.
 */
package unnamed;

/**
 * One splash ad as ApkParser fills it; sorted by sortIndex so it lines up with its source.
 */
public final class ApkItem implements Comparable<ApkItem> {
	public String packageName;
	public String action;
	public String icon;
	public String[] packages;
	public String[] ok;
	public String[] close;
	public int duration;
	public String includeLocales;
	public String excludeLocales;
	public int sortIndex;

	@Override
	public int compareTo(ApkItem other) {
		return this.sortIndex - other.sortIndex;
	}
}
