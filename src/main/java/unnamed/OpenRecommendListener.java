/*
 * Click handler that opens the recommended app's link and then closes the recommend screen.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.utils.RecommendActivity;

import java.util.Map;

public final class OpenRecommendListener implements View.OnClickListener {
    /**
     * Must hold a String under "app_url"; it is read on each click, not at construction.
     */
    private final Map map;
    private RecommendActivity activity;

    public OpenRecommendListener(final RecommendActivity activity, final Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) this.map.get("app_url")));
        // NEW_TASK lets the target start in its own task, since this activity finishes right after
        // starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
