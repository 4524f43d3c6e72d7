/*
 * AdMob listener that writes every lifecycle callback to the debug log and, on receipt of an ad,
 * immediately displays the interstitial kept by SDK.
 */
package unnamed;

import android.util.Log;

import com.telvano.utils.SDK;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * AdMob log listener
 *
 */
public final class AdMobLogListener implements AdListener {

	@Override
	public final void onDismissScreen(Ad ad) {
		Log.d("MY_TEST_LOG", "onDismissScreen");

	}

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.d("MY_TEST_LOG", "failed to receive ad (" + errorCode + ")");

	}

	@Override
	public final void onLeaveApplication(Ad ad) {
		Log.d("MY_TEST_LOG", "onLeaveApplication");

	}

	@Override
	public final void onPresentScreen(Ad ad) {
		Log.d("MY_TEST_LOG", "onPresentScreen");
	}


	@Override
	public final void onReceiveAd(Ad ad) {
		Log.d("MY_TEST_LOG", "Did Receive Ad");
		// The ad argument is ignored, and SDK supplies the object that is shown.
		SDK.getInterstitialAd().show();
	}
}
