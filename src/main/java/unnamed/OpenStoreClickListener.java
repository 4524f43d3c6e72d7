package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.data.AppData;

/**
 * Open store concrete click listener
 *
 */
public final class OpenStoreClickListener implements View.OnClickListener {
	
	private final Dialog dialog;
	private final AppData appData;
	private final GameApplication app;
	/**
	 * app is used only for the Play Store check and its package manager. activity is the context
	 * that starts the intent.
	 */
	private final Activity activity;
	
	/**
	 * Constructor
	 * @param dialog Dialog to dismiss
	 * @param appData Application to browse to
	 * @param app Actual global application object
	 * @param activity Activity where all this operation takes place.
	 */
	public OpenStoreClickListener(Dialog dialog, AppData appData, GameApplication app, Activity activity) {
		this.dialog = dialog;
		this.appData = appData;
		this.app = app;
		this.activity = activity;
	}

	/**
	 * Dismiss dialog and browse to the given {@link AppData} object
	 */
	@Override
	public final void onClick(View v) {
		// The dialog is dismissed before the link is parsed, so it is already gone if any later
		// step throws.
		this.dialog.dismiss();
		Uri uri = Uri.parse(this.appData.action);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Open market links directly in the Play Store app
		if ((this.app.hasPlayStore()) && (this.appData.action.startsWith("market://")))
			intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
		// startActivity throws if nothing handles the intent, and no catch here stops that.
		this.activity.startActivity(intent);
	}
}
