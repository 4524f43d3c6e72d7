/*
 * Click handler that closes the RecommendActivity it was built with and does nothing else; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.telvano.utils.RecommendActivity;

public final class CloseRecommendListener implements View.OnClickListener {
    private RecommendActivity activity;

    public CloseRecommendListener(final RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
