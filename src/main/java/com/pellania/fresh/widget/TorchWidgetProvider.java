/*
 * Runs for the placed widgets on each update and binds every instance's switch to one broadcast
 * PendingIntent that names TorchWidgetReceiver explicitly.
 */
package com.pellania.fresh.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pellania.fresh.R;
import com.pellania.fresh.receiver.TorchWidgetReceiver;

/**
 * The home-screen widget: a tap on its switch sends TORCH_RECEIVER to TorchWidgetReceiver.
 */
public class TorchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, TorchWidgetReceiver.class);
        intent.setAction("com.pellania.fresh.action.TORCH_RECEIVER");
        // Request code 0 and no flags give every widget the same PendingIntent, and the intent
        // carries no widget id, so the receiver cannot tell which widget was tapped.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.ui_torch_widget);
            rv.setOnClickPendingIntent(R.id.widget_torch_switch, pendingIntent);
            // The widget's views are replaced with this layout plus the click binding, so any icon
            // shown before is reset to the layout's own.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
