package com.mediatek.aovtestapp.module;

/**
 * Start parameters as the presenter builds them, before a module turns them into its HAL's type.
 */
public class AovInitParamsCommon {
    public int sensorId;
    public int sensorWidth;
    public int sensorHeight;
    public int frameRate;
    /** Bit mask of AovDetectionObjectCommon values. */
    public int detectionMode = 0;
    public boolean debugDisableCallback;

    @Override
    public String toString() {
        return "AovInitParamsCommon{sensorId=" + sensorId + ", sensorWidth=" + sensorWidth
                + ", sensorHeight=" + sensorHeight + ", frameRate=" + frameRate
                + ", detectionMode=" + detectionMode
                + ", debugDisableCallback=" + debugDisableCallback + '}';
    }
}
