package com.mediatek.aovtestapp.view;

import android.view.ViewGroup;

import com.mediatek.aovtestapp.entitys.Configuration;
import com.mediatek.aovtestapp.presenter.IPresenter;

import java.util.HashMap;

/**
 * This interface declares APIs for ControlPanelView, inherited from IView.
 *
 * @see AovControlPanel
 */
public interface IControlPanelView extends IView {
    /**
     * When Activity's onCreate is called, it should also call this onCreate.
     *
     * @param presenter Presenter, act as bridge connecting between service and
     *                  panel view
     * @param layout    layout used for adding views
     * @param cameraId  camera ID corresponding to this Panel
     */
    void onCreate(IPresenter presenter, ViewGroup layout, int cameraId);

    /**
     * When Activity's onResume is called, it should also call this onResume.
     */
    void onResume();

    /**
     * When Activity's onPause is called, it should also call this onPause.
     */
    void onPause();

    /**
     * When Activity's onDestroy is called, it should also call this onDestroy.
     */
    void onDestroy();

    /**
     * This method is used for let Panel knows who controls it.
     *
     * @param activityView class controlling this view
     */
    void setActivityView(IView activityView);

    /**
     * Draw Canvas frame by frame.
     *
     * @param imageBuffer imageBuffer received from service or HAL.
     * @param width       width of image.
     * @param height      height of image.
     * @param step        step of image.
     */
    void drawCanvasFrameByFrame(byte[] imageBuffer, int width, int height, int step);

    /**
     * Set multiple choice dialog result exclude buffer data
     *
     * @param result multiple choice dialog result, already change to mdp supported data type.
     */
    void setMultiResultExceptBuffer(HashMap<String, Object> result);

    /**
     * AovControlPanel shows the value followed by "ns". Updates are posted to the main thread and
     * dropped if no activity view is set.
     */
    void showSwitchTime(long switchTime);

    /**
     * Shown as "GazeDetect : true" or "GazeDetect : false", posted to the main thread.
     */
    void setGazeResultNew(boolean isGazeDetected);

    /**
     * The string is shown unchanged. Like the two methods above, it is safe to call from any
     * thread in AovControlPanel.
     */
    void setFDNums(String frame);

    /**
     * Set apply button turn state, turned on means applied.
     *
     * @param bool state you set to, boolean type.(true means apply turned on)
     */
    void setApplyTurnState(boolean bool);

    /**
     * Get apply button turn state.
     *
     * @return a turn state, boolean type (return true if apply is turned on).
     */
    boolean getApplyTurnState();

    /**
     * Get configuration of current panel.
     *
     * @return a Configuration instance, including configuration of current panel.
     */
    Configuration getConfiguration();
}
