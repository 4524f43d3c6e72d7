/*
 * Click listener that dismisses a dialog and then finishes an activity, both fixed at
 * construction.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Dismiss and finish concrete click listener
 *
 */
public final class DismissAndFinishListener implements View.OnClickListener {
	
	private final Dialog dialog;
	private final Activity activity;
	
	/**
	 * Constructor
	 * @param dialog Dialog on which the dismiss should be done...
	 * @param activity Activity where this operation take place
	 */
	public DismissAndFinishListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	/**
	 * Dismiss dialog and finish Activity
	 */
	@Override
	public final void onClick(View v) {
		// The dismiss comes first so the dialog is not left attached to the window of a finishing
		// activity.
		this.dialog.dismiss();
		this.activity.finish();
	}
}
