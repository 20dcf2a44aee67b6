/*
 * Gives every app test the same device at the start: a cleared service registry,
 * persist.vendor.aovap.force.show set to "1", and a new AovServiceStandIn registered under
 * IAovService.DESCRIPTOR + "/default". After each test it tears down any activity that launch
 * created. The static helpers reach a camera's AovControlPanel and read view text. They also move
 * the main looper forward and drive the settings dialog. A test that needs a different HAL calls
 * register again before launch, so mHal always points at the object it passed.
 */
package com.mediatek.aovtestapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mediatek.aovtestapp.view.AovControlPanel;
import com.mediatek.aovtestapp.view.MainActivity;
import com.mediatek.aovtestapp.view.MultipleChoiceDialog;

import host.ShadowServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vendor.mediatek.hardware.camera.aovservice.AovServiceStandIn;
import vendor.mediatek.hardware.camera.aovservice.IAovService;

/**
 * The device as the app finds it: the start property set and the HAL stand-in registered.
 */
public abstract class AppTestBase {
    protected AovServiceStandIn mHal;
    protected ActivityController<MainActivity> mController;

    @Before
    public void registerHal() {
        // Clears first so services registered by an earlier test in the same run are not found by
        // this one.
        ShadowServiceRegistry.clear();
        SystemProperties.set("persist.vendor.aovap.force.show", "1");
        register(new AovServiceStandIn());
    }

    protected void register(AovServiceStandIn hal) {
        // mHal is the object tests query afterwards, for example through getStarted or send.
        mHal = hal;
        ServiceManager.addService(IAovService.DESCRIPTOR + "/default", hal);
    }

    @After
    public void destroyActivity() {
        // Tests that destroy the activity themselves, such as the destroy test in
        // MainActivityTest, are not taken through the lifecycle again.
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    protected MainActivity launch() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    protected static AovControlPanel panel(MainActivity activity, int cameraId) {
        return (AovControlPanel) activity.getChildView(cameraId);
    }

    protected static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        // Advances the main looper clock by 100 ms. Tasks posted with delays inside that window
        // run now as well as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Let the main looper run until the condition holds, while the HAL's thread goes on. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 250 rounds. Each round sleeps 20 ms of real time, so another thread gets
        // about 5 seconds to make the condition true before the test fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 250) {
                fail("condition not reached");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** Tap the panel's settings view and return the dialog's view. */
    protected static View openSettings(MainActivity activity, int cameraId) {
        panel(activity, cameraId).findViewById(R.id.ic_setting_tv).performClick();
        idle();
        // The dialog is found by its fragment tag "configureChoose", so this depends on the tap
        // having shown it during idle.
        return ((MultipleChoiceDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("configureChoose")).getView();
    }

    /** Configure a camera through its dialog: mode on, the given FD mode position, Confirm. */
    protected static void configureModeOn(MainActivity activity, int cameraId, int fdMode) {
        View dialog = openSettings(activity, cameraId);
        ((Spinner) dialog.findViewById(R.id.sp_fdModes)).setSelection(fdMode);
        // performClick flips the switch, so this turns mode on only when the dialog opens with it
        // off.
        dialog.findViewById(R.id.sw_mode).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }
}
