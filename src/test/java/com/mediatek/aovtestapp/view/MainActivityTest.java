/*
 * Runs MainActivity against the registered HAL from launch to destroy. The tests cover the panels,
 * the settings dialog, the apply switches and results on screen. They also cover the switch-camera
 * icon, HAL death and teardown. As these tests read the default HAL, it offers three sensors.
 * Camera 0 has 640X480 at 30 fps first and 320X240 with rates starting at 10 second.
 */
package com.mediatek.aovtestapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.mediatek.aovtestapp.AppTestBase;
import com.mediatek.aovtestapp.KeepAliveService;
import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.module.ModuleAdaptor;

import host.ShadowServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vendor.mediatek.hardware.camera.aovservice.AovInitParams;
import vendor.mediatek.hardware.camera.aovservice.AovServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void launchShowsOnePanelPerSensorWithItsDefaultsAndStartsKeepAlive() {
        MainActivity activity = launch();
        // ll_main holds one AovControlPanel per sensor the HAL reports.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_main)).getChildCount());
        AovControlPanel panel = panel(activity, 0);
        assertEquals("Camera 0", text(panel, R.id.tv_camera_apply_key));
        assertEquals("640X480", panel.getConfiguration().getResolution());
        assertEquals("30", panel.getConfiguration().getFps());
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void launchWithoutStartPropertyFinishesAndAsksForKill() {
        // Overrides the "1" set by registerHal, and must happen before launch to take effect.
        SystemProperties.set("persist.vendor.aovap.force.show", "0");
        MainActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void launchWithoutHalToastsAndFinishes() {
        // Clears the registry after registerHal, so launch finds no IAovService at all.
        ShadowServiceRegistry.clear();
        MainActivity activity = launch();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No aov sensors, "));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sensorWithoutModesToastsAndQuits() {
        // Replaces mHal with a HAL whose single sensor offers no modes, as the expected toast
        // shows.
        register(new AovServiceStandIn(
                new AovServiceStandIn.Sensor(0, 0, AovServiceStandIn.sensorInfo(320, 240, 5))));
        MainActivity activity = launch();
        assertEquals("Camera 0 no availableModes.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogConfiguresTheCameraAndCancelChangesNothing() {
        MainActivity activity = launch();
        AovControlPanel panel = panel(activity, 0);
        View dialog = openSettings(activity, 0);
        Spinner resolution = dialog.findViewById(R.id.sp_camera_resolution);
        Spinner fps = dialog.findViewById(R.id.sp_fps);
        assertEquals(2, resolution.getCount());
        assertEquals("30", fps.getItemAtPosition(0));
        // Choosing the second resolution refills the fps spinner with that resolution's rates once
        // the looper idles.
        resolution.setSelection(1);
        idle();
        assertEquals("10", fps.getItemAtPosition(0));
        // Cancel must discard the dialog's choice, so the configuration stays at the first
        // resolution and the start uses sensor info index 0.
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals("640X480", panel.getConfiguration().getResolution());
        panel.setApplyTurnState(true);
        assertEquals(0, mHal.getStarted().aovSensorInfoIndex);
        panel.setApplyTurnState(false);

        // Opens the dialog again because the cancelled one is gone.
        dialog = openSettings(activity, 0);
        ((Spinner) dialog.findViewById(R.id.sp_camera_resolution)).setSelection(1);
        idle();
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("320X240", panel.getConfiguration().getResolution());
        // The fps follows the first entry of the newly chosen resolution's list.
        assertEquals("10", panel.getConfiguration().getFps());
        panel.setApplyTurnState(true);
        assertEquals(1, mHal.getStarted().aovSensorInfoIndex);
    }

    @Test
    public void applyLocksThePanelStartsTheHalAndTurnsOtherCamerasOff() {
        MainActivity activity = launch();
        AovControlPanel camera0 = panel(activity, 0);
        AovControlPanel camera1 = panel(activity, 1);
        // Applying a camera locks its settings and display controls and starts the HAL at once,
        // with no idling needed.
        camera0.findViewById(R.id.switch_applied).performClick();
        assertFalse(camera0.findViewById(R.id.ic_setting_tv).isEnabled());
        assertFalse(camera0.findViewById(R.id.switch_display).isEnabled());
        AovInitParams started = mHal.getStarted();
        assertEquals(0, started.sensorId);
        assertEquals(640, started.sensorWidth);
        assertEquals(480, started.sensorHeight);
        assertEquals(30, started.frameRate);
        // The untouched configuration starts with detection mask 0 and callbacks disabled.
        assertEquals(0, started.detectionMode);
        assertTrue(started.debugDisableCallback);

        // Only one camera runs at a time. Applying camera 1 turns camera 0 off, unlocks its
        // settings and restarts the HAL with sensor 1.
        camera1.findViewById(R.id.switch_applied).performClick();
        assertFalse(camera0.getApplyTurnState());
        assertTrue(camera0.findViewById(R.id.ic_setting_tv).isEnabled());
        assertEquals(1, mHal.getStarted().sensorId);
        camera1.findViewById(R.id.switch_applied).performClick();
        // Clicking camera 1 again turns it off, and the HAL is left with nothing started.
        assertNull(mHal.getStarted());
    }

    @Test
    public void resultsShowOnThePanelAndAFaceWakesTheScreen() throws Exception {
        MainActivity activity = launch();
        // The screen is off first, so a wake lock seen at the end must have come from the results.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsScreenOn(false);
        configureModeOn(activity, 0, 1);
        AovControlPanel panel = panel(activity, 0);
        panel.findViewById(R.id.switch_applied).performClick();
        // Results arrive from the HAL's own thread, so the test polls until the panel shows any
        // text.
        idleUntil(() -> text(panel, R.id.tv_multi_results).length() > 0);
        // Accepts one to three faces rather than an exact count.
        assertTrue(text(panel, R.id.id_fd_nums).matches("FD nums : [1-3] "));
        assertEquals("GazeDetect : false", text(panel, R.id.tv_gaze_detected));
        assertTrue(text(panel, R.id.tv_switch_time_new).matches("SwitchTime : \n\\d+ ns"));
        assertTrue(text(panel, R.id.tv_multi_results).contains("detect_mode : 1\n"));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void framesReachThePreviewOnlyWhileDisplayIsOn() throws Exception {
        MainActivity activity = launch();
        configureModeOn(activity, 0, 0);
        AovControlPanel panel = panel(activity, 0);
        View apply = panel.findViewById(R.id.switch_applied);
        View preview = panel.findViewById(R.id.iv_preview);
        apply.performClick();
        idleUntil(() -> text(panel, R.id.id_fd_nums).length() > 0);
        // With display off, results arrive but the preview never receives a frame.
        assertNull(ReflectionHelpers.getField(preview, "mFrame"));

        // Display is turned on only while the camera is off, then the camera is applied again.
        apply.performClick();
        panel.findViewById(R.id.switch_display).performClick();
        apply.performClick();
        idleUntil(() -> ReflectionHelpers.getField(preview, "mFrame") != null);
        // One 640 × 480 frame at 3/2 bytes per pixel is 460800 bytes.
        assertEquals(640 * 480 * 3 / 2, ((byte[]) ReflectionHelpers.getField(preview, "mFrame")).length);
    }

    @Test
    public void switchIconTurnsOnACameraOnlyInSwitchCameraMode() {
        MainActivity activity = launch();
        View icon = activity.findViewById(R.id.tv_camera_switch_mode_icon);
        icon.performClick();
        // In the default switch mode the icon starts nothing.
        assertNull(mHal.getStarted());
        ((Spinner) activity.findViewById(R.id.sp_camera_switch_mode)).setSelection(1);
        idle();
        icon.performClick();
        // Whichever sensor the icon started, that camera's panel must show itself as applied.
        assertTrue(panel(activity, mHal.getStarted().sensorId).getApplyTurnState());
    }

    @Test
    public void halDeathToastsAndQuits() {
        MainActivity activity = launch();
        // Calling binderDied on each recipient registered on mHal makes the app react as if the
        // HAL process had died.
        for (IBinder.DeathRecipient recipient : shadowOf(mHal).getDeathRecipients()) {
            recipient.binderDied();
        }
        idle();
        assertEquals("Service connect fail", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyTurnsAppliedCamerasOffAndDisconnects() {
        MainActivity activity = launch();
        panel(activity, 2).findViewById(R.id.switch_applied).performClick();
        // A pause and resume must leave camera 2 running.
        mController.pause().resume();
        assertEquals(2, mHal.getStarted().sensorId);
        mController.pause().stop().destroy();
        assertNull(mHal.getStarted());
        // An empty sensor list from ModuleAdaptor shows the connection was dropped on destroy.
        assertEquals(0, ModuleAdaptor.getInstance().getSensorIdList().length);
    }
}
