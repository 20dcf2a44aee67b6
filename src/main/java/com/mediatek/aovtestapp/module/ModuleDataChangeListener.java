/*
 * Callbacks a module sends to registered listeners: connection failure, result maps, switch
 * durations.
 */
package com.mediatek.aovtestapp.module;

import java.util.HashMap;

public interface ModuleDataChangeListener{
    void onServiceConnectFail();
    void onResultCallback(HashMap<String,Object> result);
    void onSwitchTimeChanged(long duration);
}
