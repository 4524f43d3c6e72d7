package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.MultImageActivity;

/**
 *  Store product click listener
 */
public final class MarketClickListener implements View.OnClickListener {
	
	private final GameApplication app;
	private final AppInfo info;
	
	private MultImageActivity activity;
	
	public MarketClickListener(MultImageActivity activity, final AppInfo inf, final GameApplication app){
		this.activity = activity;
		this.info = inf;
		this.app = app;
	}
	
	@Override
	public final void onClick(final View view){
		// If no activity can handle the link, the click does nothing.
		try {
			//View Product detail page in Google Play
			Uri uri = Uri.parse("market://details?id=" + this.info.packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// With Google Play present, the intent is pinned to the store app's launch component,
			// so the link opens there directly.
			if (app.hasPlayStore()) {
				ComponentName cn = app.getPackageManager()
						.getLaunchIntentForPackage(
								"com.android.vending")
						.getComponent();
				intent.setComponent(cn);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
