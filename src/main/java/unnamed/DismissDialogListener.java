/*
 * Click listener that only dismisses the dialog given at construction and ignores the clicked
 * view.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Generic dialog dismiss listener
 *
 */
public final class DismissDialogListener implements View.OnClickListener {
	
	private final Dialog dialog;
	
	/**
	 * Constructor
	 * @param dialog Dialog to dismiss on click
	 */
	public DismissDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dismiss dialog
	 */
	@Override
	public final void onClick(View v) {
		// The activity keeps running, unlike with DismissAndFinishListener.
		this.dialog.dismiss();
	}
}
