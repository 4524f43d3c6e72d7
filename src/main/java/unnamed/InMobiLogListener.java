/*
 * InMobi interstitial listener that traces each callback to standard output and displays the
 * interstitial the moment its request completes, with no other handling of failures or dismissals.
 */
package unnamed;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;

/**
 * InMobi ad listener
 *
 */
public final class InMobiLogListener implements IMAdInterstitialListener {

	@Override
	public final void onAdRequestFailed(IMAdInterstitial interstitial,
			IMAdRequest.ErrorCode errorCode) {
		System.out.println("onAdRequestFailed:" + errorCode.name());
	}

	@Override
	public final void onAdRequestLoaded(IMAdInterstitial interstitial) {
		System.out.println("onAdRequestLoaded");
		// Display is triggered directly by the load callback, on the interstitial that loaded.
		interstitial.show();
	}

	@Override
	public final void onDismissAdScreen(IMAdInterstitial interstitial) {
		System.out.println("onDismissAdScreen");
	}

	@Override
	public final void onLeaveApplication(IMAdInterstitial interstitial) {
		System.out.println("onLeaveApplication");
	}

	@Override
	public final void onShowAdScreen(IMAdInterstitial interstitial) {
		System.out.println("onShowAdScreen");
	}

}
