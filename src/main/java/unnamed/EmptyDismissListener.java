package unnamed;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener implementation that does not perform any operations
 *
 */
public final class EmptyDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
