/*
 * Robolectric tests for TorchActivity's startup, torch switch, lifecycle and close paths. start
 * registers a single shadow camera with the given facing and sets whether the flash feature is
 * reported, then builds the activity through setup, which runs create, start, postCreate, resume
 * and visible. camera reads the activity's private camera field by reflection, with null read as
 * no camera held. icon reads the resource id that the switch's drawable was loaded from.
 */
package com.pellania.fresh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.pellania.fresh.service.TorchWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<TorchActivity> start(int facing, boolean flash) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Camera id 0 is the only camera registered, so its facing alone decides whether a back
        // camera exists.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        return Robolectric.buildActivity(TorchActivity.class).setup();
    }

    private static Camera camera(TorchActivity activity) {
        return ReflectionHelpers.getField(activity, "camera");
    }

    private static int icon(TorchActivity activity) {
        ImageButton button = (ImageButton) activity.findViewById(R.id.btn_torch_switch);
        // Icons are compared by the R.drawable id the drawable was created from, not by bitmap.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensFullScreenAsksForCameraAndStartsService() {
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_BACK, true).get();

        // FLAG_FULLSCREEN is one bit of the window flags, so a nonzero AND means it is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotNull(activity.findViewById(R.id.btn_actionbar_close));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No permission is granted in this test, yet the camera field is still expected to be set
        // after the request.
        assertNotNull(camera(activity));
        assertEquals(TorchWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tapSwitchesFlashAndIcon() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_BACK, true).get();
        // With CAMERA granted up front, the activity is expected to make no permission request at
        // all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Camera camera = camera(activity);

        // The first tap lights the torch: flash mode TORCH, preview running and the bulb_on icon.
        // The second tap below reverses all three.
        activity.findViewById(R.id.btn_torch_switch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.bulb_on, icon(activity));

        activity.findViewById(R.id.btn_torch_switch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.bulb_off, icon(activity));
    }

    @Test
    public void withoutFlashOnlyTheIconChanges() {
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_BACK, false).get();

        activity.findViewById(R.id.btn_torch_switch).performClick();
        // With the flash feature reported absent, the camera is still held but the tap must not
        // set torch mode, though the icon still flips to bulb_on.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        assertEquals(R.drawable.bulb_on, icon(activity));
    }

    @Test
    public void noBackCameraShowsToastAndStays() {
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_FRONT, true).get();

        // A front-only device leaves the camera null and shows a toast, but the activity stays
        // open.
        assertEquals("Camera is not available", ShadowToast.getTextOfLatestToast());
        assertNull(camera(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedCameraShowsToastAndFinishes() {
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_BACK, true).get();

        // The result callback is called directly with a denial; the activity must show a toast and
        // finish.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Should have camera permission to run", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseTurnsOffAndReleasesResumeReopens() {
        ActivityController<TorchActivity> controller = start(Camera.CameraInfo.CAMERA_FACING_BACK, true);
        TorchActivity activity = controller.get();
        // The camera is captured before pause because pause clears the field, and the released
        // object is checked afterwards.
        Camera camera = camera(activity);
        activity.findViewById(R.id.btn_torch_switch).performClick();

        controller.pause();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera(activity));

        // Resume must open a camera again after pause released the old one.
        controller.resume();
        assertNotNull(camera(activity));
    }

    @Test
    public void closeButtonFinishesAndKillsProcess() {
        TorchActivity activity = start(Camera.CameraInfo.CAMERA_FACING_BACK, true).get();

        // Close both finishes the activity and kills the app's own process, checked through
        // ShadowProcess.
        activity.findViewById(R.id.btn_actionbar_close).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
