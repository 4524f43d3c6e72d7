// Stand-in for the InMobi SDK's com.inmobi.androidsdk.IMAdInterstitialListener callbacks.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
	void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode errorCode);

	void onAdRequestLoaded(IMAdInterstitial interstitial);

	void onShowAdScreen(IMAdInterstitial interstitial);

	void onDismissAdScreen(IMAdInterstitial interstitial);

	void onLeaveApplication(IMAdInterstitial interstitial);
}
