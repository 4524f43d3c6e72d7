// Stand-in for the legacy AdMob SDK's com.google.ads.AdSize: the banner size constant.
package com.google.ads;

public final class AdSize {
	/**
	 * Only BANNER exists here, with no dimensions; the AdMob SDK's AdSize offers several sizes.
	 */
	public static final AdSize BANNER = new AdSize();
}
