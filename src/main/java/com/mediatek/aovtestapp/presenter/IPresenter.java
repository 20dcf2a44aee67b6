package com.mediatek.aovtestapp.presenter;

import android.content.Context;

import java.util.List;

/**
 * Presenter will communicate with module.
 */
public interface IPresenter {
    /**
     * Interact with activity view Apply button.
     *
     * @param currentChecked whether applied or not
     * @param appliedCameraId applied Camera Id
     */
    void actApplyChanged(boolean currentChecked, int appliedCameraId);

    /**
     * GetResolutionList from module.
     *
     * @param cameraId which camera currently selected
     */
    String[] getResolutionList(int cameraId);

    /**
     * Frame rate values the module offers for the given camera.
     */
    String[] getFpsList(int cameraId);

    /**
     * Face detection mode names the module offers for the given camera.
     */
    String[] getFDModeList(int cameraId);

    /**
     * Mode names the module offers for the given sensor.
     */
    List<String> getSupportedModeList(int sensorId);

    /**
     * Sensor ids the module reported. Callers compare these against camera ids from the view.
     */
    List getSensorIdList();

    /**
     * onCreate lifecycle for presenter.
     *
     * @param context which activity call onCreate
     */
    void onCreate(Context context);

    /**
     * onDestroy lifecycle for presenter.
     */
    void onDestroy();

    /**
     * onResume lifecycle for presenter.
     */
    void onResume();

    /**
     * onPause lifecycle for presenter.
     */
    void onPause();

    /**
     * onResolutionChanged callback function for presenter.
     * @param cameraId which camera currently selected
     * @param newResolution new selected resolution text
     */
    void onResolutionChanged(int cameraId, String newResolution);

    /**
     * Check if current binder service support current use cases.
     */
    boolean isConcurrentStreamSupported();
}
