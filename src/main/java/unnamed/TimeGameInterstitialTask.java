/*
 * Runnable that shows an interstitial through SDK only when the static TimeGameScene.chapterIndex
 * is even, for example index 0 or 2 but not 1.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.friutsbreak.TimeGameScene;
import com.telvano.utils.SDK;
import com.wiyun.engine.nodes.Director;

public final class TimeGameInterstitialTask implements Runnable {
	public TimeGameInterstitialTask(final TimeGameScene scene) {
	}
	
	public final void run() {
		Activity context = (Activity) Director.getInstance().getContext();
		
		if (TimeGameScene.chapterIndex % 2 == 0) {
			SDK.popInterstitial(context);
		}
	}
}
