/*
 * Lights the back camera's flash in torch mode while a receiver, registered from onCreate to
 * onDestroy, answers TORCH_ON and TORCH_OFF broadcasts with a status broadcast. turnOn opens the
 * camera lazily and keeps it and a preview texture in fields. turnOff releases both and nulls
 * them, so each TORCH_ON after an off opens the camera again from scratch.
 */
package com.pellania.fresh.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

/**
 * Switches the back camera's flash for the widget: takes TORCH_ON / TORCH_OFF while it runs and
 * answers with the status that it reached.
 */
public class TorchWidgetService extends Service {

    private Camera camera = null;
    private SurfaceTexture previewTexture = null;

    private final BroadcastReceiver torchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The && skips turnOn for TORCH_OFF, and a TORCH_ON whose turnOn throws also yields
            // false, so in both cases the camera is released and STATUS_OFF is reported.
            boolean torchOn = intent.getAction().equals("com.pellania.fresh.action.TORCH_ON") && turnOn();
            if (torchOn == false) {
                turnOff();
            }
            sendBroadcast(new Intent(torchOn ? "com.pellania.fresh.action.TORCH_STATUS_ON"
                    : "com.pellania.fresh.action.TORCH_STATUS_OFF"));
        }
    };

    private boolean turnOn() {
        try {
            if (camera == null) {
                // Opens the first back-facing camera; null, and so the catch, when there is none.
                camera = Camera.open();
            }
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            // A failure to attach the preview texture is swallowed here, so startPreview is still
            // tried; only failures outside this block report the torch as off.
            try {
                if (previewTexture == null) {
                    previewTexture = new SurfaceTexture(0);
                }
                camera.setPreviewTexture(previewTexture);
            } catch (Exception e) {}
            camera.startPreview();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void turnOff() {
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
            } catch (Exception e) {}
            // Release runs after the catch, so the camera is freed even when resetting the flash
            // mode throws.
            camera.release();
            camera = null;
            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.pellania.fresh.action.TORCH_ON");
        filter.addAction("com.pellania.fresh.action.TORCH_OFF");
        registerReceiver(torchReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no broadcast can light the torch again after turnOff has
        // released the camera.
        unregisterReceiver(torchReceiver);
        turnOff();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
