/*
 * Runnable that passes the Director's current context, cast to an Activity, to SDK.exit.
 */
package unnamed;

import android.app.Activity;

import com.dorbenor.friutsbreak.myMenuScene;
import com.telvano.utils.SDK;
import com.wiyun.engine.nodes.Director;

public final class ExitTask implements Runnable {
	public ExitTask(final myMenuScene scene) {
	}
	
	public final void run() {
		Activity activity = (Activity) Director.getInstance().getContext();
		SDK.exit(activity);
	}
}
