package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss Listener implementation which does nothing
 *
 */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
