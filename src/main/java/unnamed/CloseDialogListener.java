/*
 * Click listener that dismisses the dialog it was built with, whichever view fires it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener on the close button
 *
 */
public final class CloseDialogListener implements View.OnClickListener {
	
	/**
	 * Fixed at construction, so each listener serves exactly one dialog.
	 */
	private final Dialog dialog;
	
	/**
	 * Constructor
	 * @param dialog Dialog on which all this operation will be executed.
	 */
	public CloseDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dismisses the given dialog...
	 */
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
