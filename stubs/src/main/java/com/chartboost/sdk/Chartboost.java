// Stand-in for the Chartboost SDK's com.chartboost.sdk.Chartboost: keeps the app id; showInterstitial records the location it showed.
package com.chartboost.sdk;

import android.content.Context;

public class Chartboost {
	private static final Chartboost shared = new Chartboost();
	public String appId;
	public String shownLocation;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Context context, String appId, String appSignature) {
		this.appId = appId;
	}

	public void showInterstitial(String location) {
		// Only records the location; the Chartboost SDK displays an interstitial there.
		shownLocation = location;
	}
}
