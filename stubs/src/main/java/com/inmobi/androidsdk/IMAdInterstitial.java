// Stand-in for the InMobi SDK's com.inmobi.androidsdk.IMAdInterstitial: a load answers at once through the listener; show() is counted.
package com.inmobi.androidsdk;

import android.app.Activity;

public class IMAdInterstitial {
	public static int shows;
	private IMAdInterstitialListener listener;

	public IMAdInterstitial(Activity activity, String appId) {
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadNewAd() {
		// Calls onAdRequestLoaded synchronously here, whereas InMobi answers after a network
		// request.
		if (listener != null)
			listener.onAdRequestLoaded(this);
	}

	public void show() {
		shows++;
	}
}
