/*
 * Sends ACTION_BOOT_COMPLETED twice, first with ro.vendor.mtk_aov_app_support at "1" and then at
 * "0". After each, it checks that MainActivity's component state becomes enabled or disabled to
 * match. The process must be killed only in the disabled case.
 */
package com.mediatek.aovtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemProperties;

import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BootDisableReceiverTest {

    @Test
    public void bootEnablesOrDisablesMainActivityFromTheProperties() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        ComponentName mainActivity = new ComponentName(context, MainActivity.class);

        SystemProperties.set("ro.vendor.mtk_aov_app_support", "1");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the broadcast is delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                packageManager.getComponentEnabledSetting(mainActivity));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The second half reuses the state the first left behind. It therefore shows the component
        // going from enabled to disabled, not just starting disabled.
        SystemProperties.set("ro.vendor.mtk_aov_app_support", "0");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packageManager.getComponentEnabledSetting(mainActivity));
        // The first half asserted no kill, so a kill seen here comes from the "0" broadcast.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
