/*
 * Uses the phone's flash as a torch from one full-screen screen. onCreate asks for camera
 * permission, opens the first back-facing camera, starts a job service and the widget service, and
 * wires a torch toggle and a close button. The toggle reads the torchOn flag to choose between
 * turnOn and turnOff. The camera and its preview texture are shared fields: onResume reopens them
 * through openCamera, and onPause switches the light off and then releases them.
 */
package com.pellania.fresh;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pellania.fresh.service.TorchWidgetService;
import com.appmobin.sdk.AppmobinManager;
import com.firebase.jobdispatcher.e;

public class TorchActivity extends AppCompatActivity {
    /**
     * The ordinals line up with Camera.CameraInfo.facing, where 0 is back and 1 is front, so
     * openCamera can index values() with that field.
     */
    public enum CameraFacing {BACK, FRONT};

    private Context appContext = null;
    private e jobDispatcher = null;

    /**
     * Null whenever no camera is held; openCamera only opens one when this is null, and
     * releaseCamera resets it.
     */
    private Camera camera = null;
    private SurfaceTexture previewTexture = null;
    private ImageButton torchButton = null;
    private ImageButton closeButton = null;
    /**
     * Tracks what the button shows, not the hardware; the click handler reads it to pick turnOn or
     * turnOff.
     */
    private boolean torchOn = false;


    /**
     * The flash is touched only when a camera is held and the device reports a flash. The icon and
     * torchOn are still set to on without them, but any exception thrown earlier skips those
     * updates and leaves the old state.
     */
    private void turnOn() {
        try {
            if (camera != null  &&
                    this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);

                // SurfaceTexture exists from API 11 on; on older versions the preview starts with
                // no target set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // One texture, kept until the camera is released, lets the preview start
                        // with no view on screen. A failure here is ignored, and the preview is
                        // still started.
                        if (previewTexture == null) {
                            previewTexture = new SurfaceTexture(0);
                        }
                        camera.setPreviewTexture(previewTexture);
                    } catch (Exception e) {}
                }

                camera.startPreview();
            }
            torchButton.setImageDrawable(getIconDrawable(appContext, R.drawable.bulb_on));
            torchOn = true;
        } catch (Exception e) { }
    }

    /**
     * Mirrors turnOn: sets the flash mode off, stops the preview, then shows the off icon. onPause
     * calls it before releaseCamera, so the camera is still held here.
     */
    private void turnOff() {
        try {
            if(camera != null  &&
                    this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
            }
            torchButton.setImageDrawable(getIconDrawable(appContext, R.drawable.bulb_off));
            torchOn = false;
        } catch (Exception e) { }
    }


    /**
     * Asks only when the permission is denied; request code 1 is what onRequestPermissionsResult
     * matches. The answer arrives later, so the openCamera call that follows in onCreate can run
     * before the grant and fail, and onResume then retries.
     */
    private void requestCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.CAMERA);

        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Opens the first camera whose facing is back, and does nothing if one is already held.
     * Example: with a front camera at id 0 and a back camera at id 1, the loop stops at 1 and
     * Camera.open(1) runs. With no back camera, or zero cameras, the loop ends with cameraId equal
     * to nCameras, so a toast is shown instead. Camera.open can throw; callers catch that.
     */
    private void openCamera() {
        if (camera == null) {
            int nCameras = Camera.getNumberOfCameras();
            int cameraId;
            for (cameraId = 0; cameraId < nCameras; cameraId++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                if (CameraFacing.values()[info.facing] == CameraFacing.BACK) {
                    break;
                }
            }
            if (cameraId >= nCameras && (cameraId != 0 || nCameras >= 0)) {
                camera = null;
                Toast.makeText(appContext, "Camera is not available", Toast.LENGTH_SHORT).show();
            }
            else {
                camera = Camera.open(cameraId);
            }
        }
    }


    private void releaseCamera() {
        if(camera != null) {
            camera.release();
        }
        if (previewTexture != null) {
            previewTexture.release();
        }
        // The fields are always cleared so openCamera opens the camera again on the next resume.
        camera = null;
        previewTexture = null;
    }

    /**
     * Lollipop and later go through ContextCompat; older versions use Resources.getDrawable, which
     * takes no theme.
     */
    public Drawable getIconDrawable(Context context, int resId) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ContextCompat.getDrawable(context, resId);
        } else {
            drawable = context.getResources().getDrawable(resId);
        }

        return drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_torch);

        // Custom ActionBar
        ActionBar actionbar = this.getSupportActionBar();
        actionbar.setElevation(0.0F);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.ui_actionbar);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set before any helper runs, since requestCameraPermission, openCamera and the icon
        // lookups all read it.
        appContext = this;

        requestCameraPermission();

        // A failure here, such as permission not yet granted, clears both fields so onResume can
        // try again.
        try {
            openCamera();
        } catch (Exception e) {
            // Camera could not be opened
            releaseCamera();
        }

        try {
            // A failure to start the job service is ignored so the screen still loads.
            AppmobinManager.getInstance(appContext).startJobService(null);
        } catch (Exception e) { }

        // Close button
        closeButton = (ImageButton) findViewById(R.id.btn_actionbar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the screen and then kills the whole process, which also stops anything
                // else running in it.
                TorchActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // Torch button
        torchButton = (ImageButton) findViewById(R.id.btn_torch_switch);
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (torchOn == false) {
                    turnOn();
                }
                else {
                    turnOff();
                }
            }
        });

        try {
            // The widget receiver starts this same service too; errors here are ignored.
            Intent serviceIntent = new Intent(appContext, TorchWidgetService.class);
            appContext.startService(serviceIntent);
        } catch (Exception e) { }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The light goes off before the release, because turnOff needs the camera.
        turnOff();
        releaseCamera();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Each requested permission is matched to grantResults by index; a refused camera
                // permission shows a message and closes the screen.
                for(int i = 0; i < permissions.length; i++) {
                    String perms = permissions[i];
                    boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                    if(perms.equals(android.Manifest.permission.CAMERA) && !granted) {
                        Toast.makeText(this, "Should have camera permission to run", Toast.LENGTH_LONG).show();

                        finish();
                    }
                }

                break;
            }
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reopens the camera that onPause released; turnOff there left torchOn false, so the
            // light stays off until the button is pressed again.
            openCamera();
        } catch (Exception e) {
            releaseCamera();
        }
    }
}
