/*
 * Runnable that shows an interstitial through SDK only when the static GameScene.level is even,
 * for example on level 2 or 4 but not 3.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.friutsbreak.GameScene;
import com.telvano.utils.SDK;
import com.wiyun.engine.nodes.Director;

public final class GameInterstitialTask implements Runnable {
	public GameInterstitialTask(final GameScene scene) {
	}
	
	public final void run() {
		Activity context = (Activity) Director.getInstance().getContext();
		
		if (GameScene.level % 2 == 0) {
			SDK.popInterstitial(context);
		}
	}
}
