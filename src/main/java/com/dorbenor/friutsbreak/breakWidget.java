/*
 * Home-screen widget provider that, on each update, gives every widget id the same layout, with
 * its icon wired to open mainActivity.
 */
package com.dorbenor.friutsbreak;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qdu.fruitbreakone.R;

public class breakWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            Intent clickIntent = new Intent(context, mainActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing mainActivity to the front and drops the
            // activities above it, rather than stacking a new copy.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 and an identical intent give every widget id the same PendingIntent,
            // and FLAG_UPDATE_CURRENT updates that one instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.layout_widget);
            view.setOnClickPendingIntent(R.id.app_icon, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, view);
        }
    }

}
