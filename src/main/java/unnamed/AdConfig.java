/*
 * Plain data holder for one push or interstitial ad. compareTo orders items by ascending
 * sortIndex, which the fetchers set from their source position. Collections.sort therefore
 * restores source order whatever order the downloads finish in.
 */
package unnamed;

/**
 * One push/interstitial ad as AdJsonParser fills it; sorted by sortIndex so it lines up with its source.
 */
public final class AdConfig implements Comparable<AdConfig> {
	public String packageName;
	public int notificationId;
	public String title;
	public String apkUrl;
	public String text;
	public String appVersion;
	public String imageName;
	public boolean isApk;
	public boolean forceClick;
	public boolean autoInstall;
	public boolean vibrate;
	public boolean audio;
	public int style;
	public String[] packages;
	public String[] urls;
	public int iconType;
	public String includeLocales;
	public String excludeLocales;
	public int sortIndex;

	@Override
	public int compareTo(AdConfig other) {
		return this.sortIndex - other.sortIndex;
	}
}
