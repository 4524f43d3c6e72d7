// Stand-in for the legacy AdMob SDK's com.google.ads.InterstitialAd: a load answers at once through the listener; show() is counted.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	public static int shows;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Calls onReceiveAd synchronously inside loadAd, whereas the AdMob SDK calls back later,
		// after a network fetch.
		if (listener != null)
			listener.onReceiveAd(this);
	}

	public void show() {
		shows++;
	}
}
