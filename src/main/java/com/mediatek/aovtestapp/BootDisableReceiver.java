/*
 * Decides whether MainActivity should be reachable by reading a vendor support property and, when
 * that is not 1, a persisted force-show property. It then enables or disables MainActivity through
 * PackageManager, and after disabling it also kills its own process.
 */
package com.mediatek.aovtestapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.mediatek.aovtestapp.view.MainActivity;

public class BootDisableReceiver extends BroadcastReceiver {

    private static final String TAG = BootDisableReceiver.class.getSimpleName();
    private int mDefaultValue = 0;


    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "[onReceive] onReceive +");
        // Reads go through the reflective wrapper, so a failed lookup returns mDefaultValue (0),
        // which counts as unsupported.
        boolean enable = SystemProperties.getInt("ro.vendor.mtk_aov_app_support", mDefaultValue) == 1;
        if (!enable) {
            // The force-show property can only turn the activity on: support 0 with force-show 1
            // gives enable true.
            enable = SystemProperties.getInt("persist.vendor.aovap.force.show", 0) == 1;
        }
        enableComponent(context, MainActivity.class.getName(), enable);
        Log.i(TAG, "[onReceive] onReceive -");
    }

    private void enableComponent(Context context, String clazz, boolean enable) {
        Log.i(TAG, "[enableComponent] + clazz = " + clazz + " enable = " + enable);
        ComponentName componentName = new ComponentName(context, clazz);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP asks the system not to stop the package when the component state changes.
        packageManager.setComponentEnabledSetting(componentName,
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        if (!enable) {
            // On the disable path the process ends here, so the closing log below is never
            // written.
            Process.killProcess(Process.myPid());
        }
        Log.i(TAG, "[enableComponent] - ");
    }
}
