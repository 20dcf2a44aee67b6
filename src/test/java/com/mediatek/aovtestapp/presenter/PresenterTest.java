/*
 * Drives the Presenter behind a launched MainActivity. One test checks that a panel's
 * Configuration becomes the AovInitParams the HAL is started with. Another checks that a
 * resolution choice selects that resolution's frame rate list. The last checks that one result map
 * is shown on every camera that has mode and display on.
 */
package com.mediatek.aovtestapp.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mediatek.aovtestapp.AppTestBase;
import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.entitys.Configuration;
import com.mediatek.aovtestapp.view.AovControlPanel;
import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import vendor.mediatek.hardware.camera.aovservice.AovInitParams;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest extends AppTestBase {

    @Test
    public void configurationBecomesDetectionMaskAndSizes() {
        AovControlPanel panel = panel(launch(), 0);
        Configuration configuration = panel.getConfiguration();
        // Every feature is on with FD mode "FULL", and the HAL must receive detection mask 0x3e
        // with callbacks left on.
        configuration.setFDMode("FULL");
        configuration.setFREnabled(true);
        configuration.setGazeEnabled(true);
        configuration.setGestureEnabled(true);
        configuration.setQRCodeEnabled(true);
        configuration.setModeEnabled(true);
        panel.setApplyTurnState(true);
        AovInitParams started = mHal.getStarted();
        assertEquals(0x3e, started.detectionMode);
        assertFalse(started.debugDisableCallback);
        // Turns camera 0 off so the next apply starts it again with the new configuration.
        panel.setApplyTurnState(false);

        configuration.setFDMode("SIMPLE");
        configuration.setFREnabled(false);
        configuration.setGazeEnabled(false);
        configuration.setGestureEnabled(false);
        configuration.setQRCodeEnabled(false);
        configuration.setModeEnabled(false);
        // The "WIDTHXHEIGHT" string is split into sensorWidth 320 and sensorHeight 240, and the
        // fps string "5" becomes frameRate 5.
        configuration.setResolution("320X240");
        configuration.setFps("5");
        panel.setApplyTurnState(true);
        started = mHal.getStarted();
        assertEquals(0x01, started.detectionMode);
        // Together with the first case, this shows debugDisableCallback tracks the mode flag
        // inversely: mode on gives false, mode off gives true.
        assertTrue(started.debugDisableCallback);
        assertEquals(320, started.sensorWidth);
        assertEquals(240, started.sensorHeight);
        assertEquals(5, started.frameRate);
    }

    @Test
    public void resolutionChangeChoosesItsSensorInfoOrElseTheFirst() {
        MainActivity activity = launch();
        // mPresenter is private in MainActivity, so it is read by reflection.
        IPresenter presenter = ReflectionHelpers.getField(activity, "mPresenter");
        presenter.onResolutionChanged(0, "320X240");
        assertArrayEquals(new String[] {"10", "5"}, presenter.getFpsList(0));
        // "1X1" matches no sensor info for camera 0, so the list falls back to the first one's
        // rates, 30 then 15.
        presenter.onResolutionChanged(0, "1X1");
        assertArrayEquals(new String[] {"30", "15"}, presenter.getFpsList(0));
    }

    @Test
    public void resultReachesEveryAppliedCameraWithModeOnAfterADisabledOne() {
        MainActivity activity = launch();
        Presenter presenter = ReflectionHelpers.getField(activity, "mPresenter");
        // Each of the three cameras is passed through actApplyChanged with false. Camera 0 gets
        // mode off while cameras 1 and 2 get mode on, and all three get display on.
        for (int cameraId = 0; cameraId < 3; cameraId++) {
            presenter.actApplyChanged(false, cameraId);
            panel(activity, cameraId).getConfiguration().setModeEnabled(cameraId > 0);
            panel(activity, cameraId).getConfiguration().setDisplayEnabled(true);
        }
        HashMap<String, Object> result = new HashMap<>();
        // The buffer is sized frame_width × frame_height × 3 / 2 = 640 × 480 × 3 / 2 = 460800
        // bytes.
        result.put("yuvo1_output", new byte[640 * 480 * 3 / 2]);
        result.put("frame_width", 640);
        result.put("frame_height", 480);
        result.put("yuvo1_stride", 640);
        result.put("aie_output_FD_TOTAL_NUM", 2);
        result.put("detect_mode", 1);
        presenter.onResultCallback(result);
        // Panel updates are posted to the main looper, so they show only after idling.
        idle();
        // Only cameras 1 and 2 are checked. Camera 0, with mode off, comes first, and the result
        // must still reach the cameras after it.
        for (int cameraId = 1; cameraId < 3; cameraId++) {
            AovControlPanel panel = panel(activity, cameraId);
            assertEquals("FD nums : 2 ", text(panel, R.id.id_fd_nums));
            // mFrame on the preview view being set shows that the frame bytes reached it.
            assertNotNull(ReflectionHelpers.getField(panel.findViewById(R.id.iv_preview), "mFrame"));
        }
    }
}
