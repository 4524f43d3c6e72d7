/*
 * Handles a tap on the more-games button. It closes the dialog first, then starts
 * MoreGamesActivity only when the application has grouped apps to list.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.MoreGamesActivity;

/**
 * Click listener for the "more games" generic button
 *
 */
public final class DefaultMoreGamesClickListener implements View.OnClickListener {
	
	private final Dialog dialog;
	private final GameApplication app;
	private final Activity activity;
	
	/**
	 * Constructor
	 * @param dialog Dialog to on which the dismiss will be executed
	 * @param app Actual global application object
	 * @param activity Activity where all this operations take place
	 */
	public DefaultMoreGamesClickListener(Dialog dialog, GameApplication app, Activity activity) {
		this.dialog = dialog;
		this.app = app;
		this.activity = activity;
	}

	/**
	 * Dismiss the dialog and open the "more games" screen if there are apps to show
	 */
	@Override
	public final void onClick(View v) {
		// The dialog closes even when there is nothing to show and no activity is started.
		this.dialog.dismiss();
		try {
			// A null or empty result returns with the dialog already gone.
			if ((this.app.getGroupedApps() == null) || (this.app.getGroupedApps().size() == 0))
				return;
			// If the activity cannot be started, the ActivityNotFoundException is swallowed and
			// the tap simply does nothing.
			this.activity.startActivity(new Intent(this.activity, MoreGamesActivity.class));
		} catch (ActivityNotFoundException e) {
		}
	}
}
