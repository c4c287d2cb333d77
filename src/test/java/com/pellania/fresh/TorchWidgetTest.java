/*
 * Drives the widget path end to end under Robolectric. A placed widget's switch is clicked, the
 * main looper is idled so queued broadcasts run, and the test checks the broadcasts sent, the
 * stored pref, the service's camera and the switch icon. ProviderUpdates makes updates sent to a
 * provider component reach its hosted widgets, so icon changes can be seen. The service must be
 * set up before the first tap so that its receiver is registered.
 */
package com.pellania.fresh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.pellania.fresh.receiver.TorchWidgetReceiver;
import com.pellania.fresh.service.TorchWidgetService;
import com.pellania.fresh.util.Prefs;
import com.pellania.fresh.widget.TorchWidgetProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchWidgetTest.ProviderUpdates.class)
public class TorchWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's AppWidgetManager drops updates addressed to a provider; this hands them to its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to its widget ids and reuses the per-id update, which the
            // shadow applies to each widget's view.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static int icon(View widgetSwitch) {
        return shadowOf(((ImageView) widgetSwitch).getDrawable()).getCreatedFromResId();
    }

    private View placeWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs TorchWidgetProvider's onUpdate for the new id, so the returned switch
        // already carries the click PendingIntent.
        int id = widgets.createWidget(TorchWidgetProvider.class, R.layout.ui_torch_widget);
        return widgets.getViewFor(id).findViewById(R.id.widget_torch_switch);
    }

    private Intent tap(View widgetSwitch) {
        widgetSwitch.performClick();
        // A click only queues the broadcast. Idling delivers it, along with whatever broadcasts
        // the receivers send in turn, so the last one recorded is the final status reply.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void widgetTapSendsTorchReceiverToReceiver() {
        placeWidget().performClick();

        // Without idling, the first recorded broadcast is the one the click itself fired.
        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.pellania.fresh.action.TORCH_RECEIVER", intent.getAction());
        assertEquals(TorchWidgetReceiver.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void widgetTapSwitchesTheServiceTorch() {
        TorchWidgetService service = Robolectric.setupService(TorchWidgetService.class);
        View widgetSwitch = placeWidget();

        // The first tap turns the torch on: STATUS_ON is the last broadcast, PREF_TORCH_ON is
        // stored as true and the switch shows light_on.
        assertEquals("com.pellania.fresh.action.TORCH_STATUS_ON", tap(widgetSwitch).getAction());
        assertTrue(Prefs.getBoolean(app, "PREF_TORCH_ON", false));
        // The camera is read only after the first tap, since turnOn opens it lazily.
        Camera camera = ReflectionHelpers.getField(service, "camera");
        assertEquals(R.drawable.light_on, icon(widgetSwitch));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        assertEquals("com.pellania.fresh.action.TORCH_STATUS_OFF", tap(widgetSwitch).getAction());
        // A default of true makes this check fail unless the pref was actually written as false.
        assertFalse(Prefs.getBoolean(app, "PREF_TORCH_ON", true));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // The captured camera object still shows its final flash mode after turnOff released it
        // and cleared the service's field.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.light_off, icon(widgetSwitch));
    }
}
