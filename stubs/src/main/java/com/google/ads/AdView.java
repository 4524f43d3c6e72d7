// Stand-in for the legacy AdMob SDK's banner com.google.ads.AdView: an empty view; loads are counted, nothing is fetched or drawn.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	public static int loads;
	public final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	/**
	 * Only counts; the AdMob SDK fetches and draws a banner.
	 */
	public void loadAd(AdRequest request) {
		loads++;
	}
}
