/*
 * Click handler that only closes the QuitImageActivity it was built with, leaving every other
 * activity running.
 */
package unnamed;

import android.view.View;

import com.telvano.utils.QuitImageActivity;

public final class CloseQuitListener implements View.OnClickListener {
    private QuitImageActivity activity;

    public CloseQuitListener(final QuitImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
