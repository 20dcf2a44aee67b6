package com.mediatek.aovtestapp.entitys;

import java.io.Serializable;

/**
 * Configuration entity.
 */
public class Configuration implements Serializable {

    /**
     * Plain holder with no validation. Any value, null included, is stored as given.
     */
    private int cameraId;
    /**
     * Stored as text, for example "320X240", and never parsed here.
     */
    private String resolution;
    /**
     * Also text. newInstance sets "2".
     */
    private String fps;
    private String FDMode;
    private boolean gazeEnabled;
    private boolean qrCodeEnabled;
    private boolean frEnabled;
    private boolean gestureEnabled;
    private boolean displayEnabled;
    private boolean modeEnabled;

    /**
     * Create instance of configuration.
     *
     * @return a configuration object
     */
    public static Configuration newInstance() {
        // Strings are null on an instance built with new Configuration(), so use this for
        // defaults.
        Configuration configuration = new Configuration();
        configuration.setCameraId(0);
        configuration.setFps("2");
        configuration.setFDMode("NONE");
        configuration.setResolution("320X240");
        configuration.setQRCodeEnabled(false);
        configuration.setFREnabled(false);
        configuration.setGestureEnabled(false);
        // displayEnabled is never set here, so it keeps the field default of false.
        configuration.setModeEnabled(false);
        configuration.setGazeEnabled(false);
        return configuration;
    }

    /**
     * Get camera id from configuration.
     */
    public int getCameraId() {
        return cameraId;
    }

    /**
     * Set camera id for configuration.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Get resolution from configuration.
     */
    public String getResolution() {
        // Null unless set, or created through newInstance.
        return resolution;
    }

    /**
     * Set resolution for configuration.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Get fps from configuration.
     */
    public String getFps() {
        return fps;
    }

    /**
     * Set fps value for configuration.
     */
    public void setFps(String fps) {
        this.fps = fps;
    }

    /**
     * Get fd mode from configuration.
     */
    public String getFDMode() {
        // "NONE" after newInstance.
        return FDMode;
    }

    /**
     * Set FD mode for configuration.
     */
    public void setFDMode(String FDMode) {
        this.FDMode = FDMode;
    }

    /**
     * Get gaze enabled from configuration.
     */
    public boolean isGazeEnabled() {
        return gazeEnabled;
    }

    /**
     * Set gaze enabled for configuration.
     */
    public void setGazeEnabled(boolean gazeEnabled) {
        this.gazeEnabled = gazeEnabled;
    }

    /**
     * Get qr code enabled from configuration.
     */
    public boolean isQRCodeEnabled() {
        return qrCodeEnabled;
    }

    /**
     * Set qr code enabled for configuration.
     */
    public void setQRCodeEnabled(boolean qrCodeEnabled) {
        this.qrCodeEnabled = qrCodeEnabled;
    }

    /**
     * Get fr enabled from configuration.
     */
    public boolean isFREnabled() {
        return frEnabled;
    }

    /**
     * Set fr enabled for configuration.
     */
    public void setFREnabled(boolean frEnabled) {
        this.frEnabled = frEnabled;
    }

    /**
     * Get gesture enabled from configuration.
     */
    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    /**
     * Set gesture enabled for configuration.
     */
    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    /**
     * Get display enabled from configuration.
     */
    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    /**
     * Set display enabled for configuration.
     */
    public void setDisplayEnabled(boolean displayEnabled) {
        this.displayEnabled = displayEnabled;
    }

    /**
     * Get mode enabled from configuration.
     */
    public boolean isModeEnabled() {
        return modeEnabled;
    }

    /**
     * Set mode enabled for configuration.
     */
    public void setModeEnabled(boolean modeEnabled) {
        this.modeEnabled = modeEnabled;
    }

    /**
     * Fields run together with no separator, for example
     * "cameraId='0'resolution='320X240'fps='2'...". Numbers and booleans are quoted too. The order
     * differs from the declaration order.
     */
    @Override
    public String toString() {
        return "Configuration{" +
                "cameraId='" + cameraId + '\'' +
                "resolution='" + resolution + '\'' +
                "fps='" + fps + '\'' +
                "FDMode='" + FDMode + '\'' +
                "FREnabled='" + frEnabled + '\'' +
                "gazeEnabled='" + gazeEnabled + '\'' +
                "gestureEnabled='" + gestureEnabled + '\'' +
                "displayEnabled='" + displayEnabled + '\'' +
                "qrCodeEnabled='" + qrCodeEnabled + '\'' +
                "modeEnabled='" + modeEnabled + '\'' +
                '}';
    }
}
