/*
 * Updates the home-screen torch widget from broadcasts. A TORCH_RECEIVER action starts the widget
 * service, flips the stored PREF_TORCH_ON value, broadcasts TORCH_ON or TORCH_OFF and sets the
 * matching image; the two status actions only set the image. Whatever the action, the RemoteViews
 * built here is then pushed to every widget of TorchWidgetProvider.
 */
package com.pellania.fresh.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pellania.fresh.R;
import com.pellania.fresh.util.Logger;
import com.pellania.fresh.util.Prefs;
import com.pellania.fresh.service.TorchWidgetService;
import com.pellania.fresh.widget.TorchWidgetProvider;

public class TorchWidgetReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive; sendTorchOn and sendTorchOff read it, so they may only
     * run after that.
     */
    private Context context = null;
    private boolean torchOn = false;

    private void sendTorchOn() {
        Intent toggleOnIntent = new Intent("com.pellania.fresh.action.TORCH_ON");
        context.sendBroadcast(toggleOnIntent);
    }

    private void sendTorchOff() {
        Intent toggleOffIntent = new Intent("com.pellania.fresh.action.TORCH_OFF");
        context.sendBroadcast(toggleOffIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.ui_torch_widget);
        String intentAction = intent.getAction();
        this.context = context;

        if(intentAction.equals("com.pellania.fresh.action.TORCH_RECEIVER")) {
            try {
                Intent serviceIntent = new Intent(this.context, TorchWidgetService.class);
                this.context.getApplicationContext().startService(serviceIntent);
            } catch (Exception e) {}

            // The stored value, false if never written, is negated: a stored false becomes true,
            // so the on broadcast is sent and true is written back.
            torchOn = Prefs.getBoolean(context, "PREF_TORCH_ON", false);
            torchOn = !torchOn;

            if (torchOn == true) {
                sendTorchOn();
                rv.setImageViewResource(R.id.widget_torch_switch, R.drawable.light_on);
            }
            else {
                sendTorchOff();
                rv.setImageViewResource(R.id.widget_torch_switch, R.drawable.light_off);
            }
            // Written after the broadcast, so the saved state matches the image just chosen.
            Prefs.putBoolean(this.context.getApplicationContext(), "PREF_TORCH_ON", torchOn);
        }
        else if(intentAction.equals("com.pellania.fresh.action.TORCH_STATUS_ON")) {
            Logger.log(Logger.Level.Debug, "ACTION_TORCH_STATUS_ON");
            rv.setImageViewResource(R.id.widget_torch_switch, R.drawable.light_on);
        }
        else if(intentAction.equals("com.pellania.fresh.action.TORCH_STATUS_OFF")) {
            Logger.log(Logger.Level.Debug, "ACTION_TORCH_STATUS_OFF");
            rv.setImageViewResource(R.id.widget_torch_switch, R.drawable.light_off);
        }

        // For an action that matches no branch, a RemoteViews with no changes is still pushed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, TorchWidgetProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, rv);
    }
}
