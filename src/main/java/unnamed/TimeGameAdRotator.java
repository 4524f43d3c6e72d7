/*
 * Runnable that throttles interstitials through the time-game scene's adCounter. Starting from 0,
 * runs raise it to 1 and then 2. The third run finds 2, shows an ad through SDK and resets the
 * counter to 0.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.friutsbreak.TimeGameScene;
import com.telvano.utils.SDK;
import com.wiyun.engine.nodes.Director;

public final class TimeGameAdRotator implements Runnable {
	private TimeGameScene scene;
	
	public TimeGameAdRotator(final TimeGameScene scene) {
		this.scene = scene;
	}
	
	public final void run() {
		Activity context = (Activity) Director.getInstance().getContext();
		
		if (scene.adCounter >= 2) {
			SDK.popInterstitial(context);
			scene.adCounter = 0;
		} else {
			scene.adCounter++;
        }
	}
}
