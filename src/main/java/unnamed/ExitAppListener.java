/*
 * Click handler for leaving the app from the quit screen: it finishes the QuitImageActivity and
 * then, if SDK.currentActvity is set, that activity as well.
 */
package unnamed;

import android.view.View;

import com.telvano.utils.QuitImageActivity;
import com.telvano.utils.SDK;

public final class ExitAppListener implements View.OnClickListener {
    private QuitImageActivity activity;

    public ExitAppListener(final QuitImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
        if (SDK.currentActvity != null) SDK.currentActvity.finish();
    }
}
