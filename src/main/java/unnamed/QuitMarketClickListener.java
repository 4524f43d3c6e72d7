/*
 * Opens the tapped ad's store page from the quit screen, using a market details URI built from the
 * ad's package name. When the application reports a Play Store, the intent is aimed at that app's
 * launch component. The page opens in a new task, and an ActivityNotFoundException is ignored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.QuitImageActivity;

public final class QuitMarketClickListener implements View.OnClickListener {
    private final GameApplication app;
    private final AppInfo         info;
    private QuitImageActivity activity;

    public QuitMarketClickListener(final QuitImageActivity activity, final AppInfo info, final GameApplication app) {
        this.activity = activity;
        this.info = info;
        this.app = app;
    }

    @Override
    public final void onClick(final View view) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.info.packageName));
            if (this.app.hasPlayStore()) {
                intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
