/*
 * Chooses the IModule backend, using a system property value as the lookup key. The map holds only
 * ModuleAidl's shared instance under "0", and that instance is returned for every property value.
 */
package com.mediatek.aovtestapp.module;

import com.mediatek.aovtestapp.Log;
import com.mediatek.aovtestapp.SystemProperties;

import java.util.HashMap;

public class ModuleFactory {
    /**
     * Filled once at class load by the initializer block of an anonymous HashMap subclass.
     */
    public static HashMap<String, IModule> mModules = new HashMap<String, IModule>(){{
        put("0", ModuleAidl.getInstance());
    }};

    private String mModuleVersion = "0";

    public IModule getModule() {
        // getInt defaults to 0 when the property is unset, giving key "0"; any other number, such
        // as 1, misses the switch and reaches the same final return.
        mModuleVersion = String.valueOf(SystemProperties.getInt("ro.vendor.mtk_aov_app_concurrent_streaming_support", 0));
        Log.i("ModuleFactory", "[getModule] getModule mModuleVersion is " + mModuleVersion +" +");
        switch (mModuleVersion) {
            case "0" :
                return mModules.get("0");
        }
        return mModules.get("0");
    }
}
