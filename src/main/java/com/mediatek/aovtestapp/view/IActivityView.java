package com.mediatek.aovtestapp.view;

import androidx.fragment.app.FragmentManager;

/**
 * This interface declares APIs for ActivityView, inherited from IView.
 */
public interface IActivityView extends IView {
    /**
     * Generate toast.
     *
     * @param text text you want to display
     */
    void toast(String text);

    /**
     * Quit app.
     */
    void quitApp();

    /**
     * Run specific action on main thread.
     *
     * @param action action you want to run on main thread
     */
    void runOnMainThread(Runnable action);

    /**
     * Get activity support fragment manager.
     * @return a FragmentManager for interacting including add\remove\detach etc.
     */
    FragmentManager getActivitySupportFragmentManager();

    void wakeUpScreen();

    /**
     * Set camera id list
     * @param cameraIdList list of cameras to control.
     */
    void setCameraIdList(int[] cameraIdList);

    /**
     * AovControlPanel calls this with its own camera id when apply is turned on and concurrent
     * streams are unsupported.
     */
    void switchOffUnselectedApplyButtons(int cameraId);
}
