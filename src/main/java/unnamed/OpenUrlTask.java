/*
 * Runnable that opens the menu scene's marketUrl in whichever activity handles a view intent,
 * starting it from the Director's context.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorbenor.friutsbreak.myMenuScene;
import com.wiyun.engine.nodes.Director;

public final class OpenUrlTask implements Runnable {
	private myMenuScene scene;
	
	public OpenUrlTask(final myMenuScene scene) {
		this.scene = scene;
	}
	
	public final void run() {
		// Because the context is cast to an Activity, startActivity needs no new-task flag here.
		Activity activity = (Activity) Director.getInstance().getContext();
		
		// Opens scene.marketUrl with ACTION_VIEW; nothing opens if no activity can handle the URI.
		Uri uri = Uri.parse(scene.marketUrl);
		Intent intent = new Intent (Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
