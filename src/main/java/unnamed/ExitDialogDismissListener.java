/*
 * Clears SDK.isOpened whenever the attached dialog is dismissed, whether by a button, by Back or
 * from code.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvano.utils.SDK;

/**
 * Dialog dismiss listener that lets the next exit() open the dialog again
 *
 */
public final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
		SDK.isOpened = false;
	}
}
