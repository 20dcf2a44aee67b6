/*
 * A per-camera panel whose child widgets must already exist when onCreate runs. onCreate looks
 * those widgets up, fills a default configuration from the presenter and adds the panel to the
 * given parent. User actions on the apply switch, display switch and settings icon go to the
 * presenter and the activity view. Result callbacks post their widget updates to the main thread
 * through the activity view. The configuration object is shared state: the display switch and the
 * dialog's confirm change it, and frame drawing reads it. setActivityView must be called before
 * onCreate, because the default-configuration error path and several click paths use the activity
 * view without a null check.
 */
package com.mediatek.aovtestapp.view;

import android.content.Context;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mediatek.aovtestapp.Log;
import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.entitys.Configuration;
import com.mediatek.aovtestapp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class implement operation panel view.
 *
 * @see ViewGroup
 */
public class AovControlPanel extends LinearLayout
        implements IControlPanelView, CompoundButton.OnCheckedChangeListener, View.OnClickListener,
         MultipleChoiceDialog.OnConfirmClickListener {
    private static final String TAG = AovControlPanel.class.getSimpleName();

    private ViewGroup mLayout;

    private Switch mDisplaySwitch;
    private Switch mApplySwitch;
    private TextView mApplyTextView;
    private TextView mSwitchTimeTextView;
    private TextView mFDResultTextView;
    private TextView mQrCodeResultTextView;
    private TextView mGestureResultTextView;
    private TextView mGazeResultTextView;
    private TextView mMultiResultTextView;
    private TextView mFDNumsTextView;
    private TextView mSwitchTimeNewTextView;
    private TextView mGazeDetectTextView;
    /**
     * Receives frames from drawCanvasFrameByFrame and follows the panel's resume and pause calls.
     */
    private YUVRenderView mGlSurfaceView;
    private TextView mSettingIconTextView;

    /**
     * Kept after the dialog is shown only so that onDestroy can drop the reference.
     */
    private MultipleChoiceDialog mDialog;

    private int mCameraId;
    /**
     * Replaced by a new instance on each onCreate, and replaced again by whatever object the
     * dialog confirms. The display switch writes to it, and frame drawing reads its mode and
     * display flags.
     */
    private Configuration mConfiguration;

    private IActivityView mActivityView;
    private IPresenter mPresenter;

    private ViewRestrictorMgr mViewRestrictorMgr;

    /**
     * A constructor.
     *
     * @param context for using system services.
     */
    public AovControlPanel(Context context) {
        super(context);
    }

    /**
     * A constructor.
     *
     * @param context for using system services.
     * @param attrs   attributes set.
     */
    public AovControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A constructor.
     *
     * @param context      for using system services.
     * @param attrs        attributes set.
     * @param defStyleAttr currently useless.
     */
    public AovControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
    }

    /**
     * Order matters here: the presenter and camera id must be stored before
     * setDefaultConfiguration queries the presenter for that camera. onContentChanged then
     * resolves child widgets with findViewById on this panel, and only after that is the panel
     * added to the supplied parent.
     */
    @Override
    public void onCreate(IPresenter presenter, ViewGroup layout, int cameraId) {
        Log.d(TAG, "[onCreate] +");
        if (mViewRestrictorMgr == null) {
            mViewRestrictorMgr = new ViewRestrictorMgr();
        }
        mPresenter = presenter;
        mLayout = layout;
        mCameraId = cameraId;

        // A fresh configuration is built on every onCreate, so choices from a previous dialog are
        // not carried over.
        mConfiguration = Configuration.newInstance();
        setDefaultConfiguration();
        onContentChanged();
        attachToLayout();
        Log.d(TAG, "[onCreate] -");
    }

    private void setAttributes(AttributeSet attrs) {
    }

    private void attachToLayout() {
        Log.d(TAG, "[attachToLayout] +");
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so onCreate must not run twice on an attached panel.
        mLayout.addView(this);
        Log.d(TAG, "[attachToLayout] -");
    }

    /**
     * The camera id is written into every content description so that panels for different cameras
     * can be told apart. For camera 1 the display switch becomes "camera 1 display switch".
     */
    public void onContentChanged() {
        Log.d(TAG, "[onContentChanged] view init started");
        mDisplaySwitch = findViewById(R.id.switch_display);
        mDisplaySwitch.setContentDescription("camera " + mCameraId + " display switch");
        mApplySwitch = findViewById(R.id.switch_applied);
        mApplySwitch.setContentDescription("camera " + mCameraId + " apply switch");
        mApplyTextView = findViewById(R.id.tv_camera_apply_key);
        mSwitchTimeTextView = findViewById(R.id.tv_switch_time);
        mSwitchTimeTextView.setContentDescription("camera " + mCameraId + " switch time text view");
        mFDResultTextView = findViewById(R.id.tv_fd_result);
        mFDResultTextView.setContentDescription("camera " + mCameraId + " fd result text view");
        mQrCodeResultTextView = findViewById(R.id.tv_qr_code_result);
        mQrCodeResultTextView.setContentDescription("camera " + mCameraId
                + " qr code result text view");
        mGestureResultTextView = findViewById(R.id.tv_gesture_result);
        mGestureResultTextView.setContentDescription("camera " + mCameraId
                + " gesture result text view");
        mGazeResultTextView = findViewById(R.id.tv_gaze_result);
        mGazeResultTextView.setContentDescription("camera " + mCameraId + " gaze result text view");
        mMultiResultTextView = findViewById(R.id.tv_multi_results);
        mMultiResultTextView.setContentDescription("camera " + mCameraId
                + " multi results text view");
        mFDNumsTextView = findViewById(R.id.id_fd_nums);
        mFDNumsTextView.setContentDescription("camera " + mCameraId + " fd nums text view");

        mSwitchTimeNewTextView = findViewById(R.id.tv_switch_time_new);
        mSwitchTimeNewTextView.setContentDescription("camera " + mCameraId
                + " switch time new text view");

        mGazeDetectTextView = findViewById(R.id.tv_gaze_detected);
        mGazeDetectTextView.setContentDescription("camera " + mCameraId
                + " gaze detect text view");

        mSettingIconTextView = findViewById(R.id.ic_setting_tv);
        mSettingIconTextView.setContentDescription("camera " + mCameraId
                + " setting icon text view");

        mGlSurfaceView = findViewById(R.id.iv_preview);
        mGlSurfaceView.setContentDescription("camera " + mCameraId + " gl surface view");

        mApplyTextView.setText("Camera " + mCameraId);
        // Listeners are attached only after every lookup, and this single panel handles both
        // switches by dispatching on the view id.
        mDisplaySwitch.setOnCheckedChangeListener(this);
        mApplySwitch.setOnCheckedChangeListener(this);
        mSettingIconTextView.setOnClickListener(this);
        Log.d(TAG, "[onContentChanged] view init ended");
    }

    /**
     * Only the settings icon does anything here. It opens the configuration dialog through the
     * activity's fragment manager, so the activity view must already be set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_setting_tv: {
                onMultipleDialogClicked(mActivityView.getActivitySupportFragmentManager());
                Log.d(TAG, "onClick setting");
                break;
            }
            default: {
                Log.d(TAG, "onClick default");
                break;
            }
        }
    }

    /**
     * The display switch only flips the display flag that drawCanvasFrameByFrame checks. The apply
     * switch also fires this method when setApplyTurnState changes its state, so a programmatic
     * toggle reaches the presenter as well.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_applied: {
                onApplyTurnStateChanged(isChecked);
                break;
            }
            case R.id.switch_display: {
                Log.d(TAG, "[onCheckedChanged] switch_display: " + isChecked);
                mConfiguration.setDisplayEnabled(isChecked);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void setActivityView(IView activityView) {
        // The cast throws ClassCastException if the caller passes an IView that is not an
        // IActivityView.
        mActivityView = (IActivityView) activityView;
    }

    /**
     * The update is dropped silently when no activity view is set. A value of 1500 shows as
     * "SwitchTime : " followed by a line break and "1500 ns".
     */
    @Override
    public void showSwitchTime(long switchTime) {
        if (mActivityView != null) {
            mActivityView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mSwitchTimeNewTextView.setText(String.format(Locale.getDefault(),
                            "SwitchTime : \n%d ns", switchTime));
                }
            });
        }
    }

    /**
     * For example, true is shown as "GazeDetect : true". Nothing is shown if the activity view is
     * missing.
     */
    @Override
    public void setGazeResultNew(boolean isGazeDetected) {
        if (mActivityView != null) {
            mActivityView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mGazeDetectTextView.setText(String.format(Locale.getDefault(),
                            "GazeDetect : %s", String.valueOf(isGazeDetected)));
                }
            });
        }
    }

    /**
     * While apply is on, the settings icon and the display switch are disabled, so the
     * configuration cannot change during a run. The presenter gets the negation of the switch
     * state: turning apply on passes false to actApplyChanged.
     */
    private void onApplyTurnStateChanged(boolean isTurnOn) {
        // The section name includes the state, for example "onApplyTurnStateChangedtrue". Every
        // exit must reach the matching endSection below.
        Trace.beginSection("onApplyTurnStateChanged" + isTurnOn);
        Log.i(TAG, "[onApplyTurnStateChanged] + on = " + isTurnOn);
        enableVisibleChooserViewAndOtherViewToAct(!isTurnOn);
        if (isTurnOn && !mPresenter.isConcurrentStreamSupported()) {
            // Without concurrent streaming, turn off the other cameras' apply switches.
            mActivityView.switchOffUnselectedApplyButtons(mCameraId);
        }
        mPresenter.actApplyChanged(!isTurnOn, mCameraId);
        Log.i(TAG, "[onApplyTurnStateChanged] -");
        Trace.endSection();
    }

    private void enableVisibleChooserViewAndOtherViewToAct(boolean enabled) {
        Trace.beginSection("enableVisibleChooserViewAndOtherViewToAct" + enabled);
        mSettingIconTextView.setEnabled(enabled);
        mDisplaySwitch.setEnabled(enabled);
        Trace.endSection();
    }

    /**
     * Builds one "key : value" line for each map entry, in HashMap iteration order, which is not
     * fixed. An empty map yields an empty string, which clears the text view. The text is built on
     * the calling thread, and only setText is posted to the main thread.
     */
    @Override
    public void setMultiResultExceptBuffer(HashMap<String, Object> result) {
        String multiResultTextResult = "";
        for (String key : result.keySet()) {
            String value = key + " : " + result.get(key) + "\n";
            multiResultTextResult += value;
        }
        if (mActivityView != null) {
            // The lambda-capturable copy is needed because the accumulating string is reassigned
            // inside the loop.
            String finalValue = multiResultTextResult;
            mActivityView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mMultiResultTextView.setText(finalValue);
                }
            });
        }
    }

    @Override
    public void setFDNums(String fdNums) {
        if (mActivityView != null) {
            mActivityView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mFDNumsTextView.setText(fdNums);
                }
            });
        }
    }

    /**
     * A frame is rendered only when both the mode and display flags in the shared configuration
     * are true. It is also dropped whenever setParams returns true. Otherwise the same buffer
     * array is handed to the main thread for the GL view.
     */
    @Override
    public void drawCanvasFrameByFrame(final byte[] buffer, final int width, final int height,
                                       final int step) {
        boolean isModeEnabled = mConfiguration.isModeEnabled();
        boolean isOpenDisplay = mConfiguration.isDisplayEnabled();
        if (!isModeEnabled) {
            return;
        }
        if (!isOpenDisplay) {
            return;
        }
        if (mGlSurfaceView.setParams(true, width, height, step)) {
            return;
        }
        if (mActivityView != null) {
            mActivityView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mGlSurfaceView.newDataArrived(buffer);
                }
            });
        }
    }

    /**
     * Show configure choose dialog.
     *
     * @param fragmentManager fragment Manager for showing dialog.
     */
    public void onMultipleDialogClicked(FragmentManager fragmentManager) {
        Log.i(TAG, "[onMultipleDialogClicked] + ");
        getCurrentConfigurationAndShowDialog(fragmentManager);
        Log.i(TAG, "[onMultipleDialogClicked] - ");
    }

    /**
     * If this panel's camera id is not in the presenter's sensor list, the method shows a camera 0
     * toast and asks the app to quit. It still continues with camera 0 so that a dialog can be
     * built. It then pushes the current resolution to the presenter and gathers that camera's
     * resolution, mode, FD mode and fps lists into the dialog.
     */
    private void getCurrentConfigurationAndShowDialog(FragmentManager fragmentManager) {
        int cameraId;
        if (mPresenter.getSensorIdList().contains(mCameraId)) {
            cameraId = mCameraId;
        } else {
            Log.e(TAG, "Camera id " + mCameraId + " not exist");
            mActivityView.toast("Camera " + 0 + " not available.");
            mActivityView.quitApp();
            cameraId = 0;
        }
        String[] resolutionList = mPresenter.getResolutionList(cameraId);
        mPresenter.onResolutionChanged(cameraId, mConfiguration.getResolution());

        // The cast requires getSupportedModeList to return an ArrayList.
        ArrayList<String> availableModeList =
                (ArrayList<String>) mPresenter.getSupportedModeList(cameraId);
        // An empty mode list only triggers a toast and a quit request. Execution still falls
        // through and the dialog is built with the empty list.
        if (availableModeList.isEmpty()) {
            Log.e(TAG, "Camera " + cameraId + " aovService didn't return availableModes.");
            mActivityView.toast("Camera " + cameraId + " no availableModes.");
            mActivityView.quitApp();
        }
        String[] fdModeList = mPresenter.getFDModeList(cameraId);
        String[] fpsList = mPresenter.getFpsList(cameraId);
        // The dialog gets the current configuration object, and this panel registers as its
        // confirm listener so that onConfirmClicked receives the result.
        mDialog = MultipleChoiceDialog.newInstance("choose mode", cameraId,
                mConfiguration, resolutionList,
                availableModeList, fdModeList, fpsList);
        mDialog.setOnConfirmClickListener(this);
        mDialog.setPresenter(mPresenter);
        Log.d(TAG, "[getCurrentConfigurationAndShowDialog] dialog created");
        mDialog.show(fragmentManager, "configureChoose");
    }

    /**
     * The panel adopts the dialog's configuration object as its own, so later display and mode
     * checks read from it. The new resolution is sent to the presenter only if this camera is
     * still in the sensor list.
     */
    @Override
    public void onConfirmClicked(Configuration configuration) {
        mConfiguration = configuration;
        Log.i(TAG, "[onConfirmClicked] Configuration updated" + ", mCameraId: "
                + mCameraId + ", mConfiguration = " + mConfiguration);
        if (mPresenter.getSensorIdList().contains(mCameraId)) {
            mPresenter.onResolutionChanged(mCameraId, configuration.getResolution());
        } else {
            Log.e(TAG, "Camera id " + mCameraId + " is not in sensor id list.");
        }
    }

    /**
     * Must follow onCreate, since the GL view field is only assigned in onContentChanged.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "[onResume] +");
        mGlSurfaceView.onResume();
        Log.d(TAG, "[onResume] -");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "[onPause] +");
        mGlSurfaceView.onPause();
        Log.d(TAG, "[onPause] -");
    }

    /**
     * Unchecking apply through setApplyTurnState fires onCheckedChanged, which tells the presenter
     * the apply state changed before the panel goes away. The check avoids this when apply is
     * already off, because setChecked with an unchanged value does not notify listeners.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "[onDestroy] +");
        boolean applyChecked = mApplySwitch.isChecked();
        Log.d(TAG, "[onDestroy] Apply button checked " + applyChecked);
        if (applyChecked) {
            setApplyTurnState(false);
        }
        mDialog = null;
        Log.d(TAG, "[onDestroy] -");
    }

    @Override
    public boolean getApplyTurnState() {
        return mApplySwitch.isChecked();
    }

    /**
     * The switch's change listener runs only if the value actually changes, and then so do the
     * view-enable and presenter steps in onApplyTurnStateChanged.
     */
    @Override
    public void setApplyTurnState(boolean status) {
        mApplySwitch.setChecked(status);
    }

    /**
     * Returns the panel's own object rather than a copy, so any change a caller makes affects
     * later frame drawing.
     */
    @Override
    public Configuration getConfiguration() {
        return mConfiguration;
    }

    /**
     * No child views of this kind live under this one.
     */
    @Override
    public IView getChildView(int id) {
        return null;
    }

    /**
     * The first resolution and the first fps each become the default. An empty mode list triggers
     * a toast and a quit request, but the fields are still filled. Any exception raised inside the
     * try block, such as one from indexing an empty array, is caught below and ends in a toast and
     * a quit request.
     */
    private void setDefaultConfiguration() {
        Log.d(TAG, "[setDefaultConfiguration] + ");
        try {
            String[] resolutionList = mPresenter.getResolutionList(mCameraId);
            // With an empty resolution array this index throws ArrayIndexOutOfBoundsException,
            // which goes to the catch block.
            mPresenter.onResolutionChanged(mCameraId, resolutionList[0]);
            ArrayList<String> availableModes =
                    (ArrayList<String>) mPresenter.getSupportedModeList(mCameraId);
            if (availableModes.isEmpty()) {
                Log.e(TAG, "[setDefaultConfiguration] Camera " + mCameraId
                        + " aovService didn't return availableModes.");
                mActivityView.toast("Camera " + mCameraId + " no availableModes.");
                mActivityView.quitApp();
            }
            String[] fpsList = mPresenter.getFpsList(mCameraId);
            // The camera id, fps and resolution are written only after every presenter query has
            // succeeded, so a failure leaves them unset.
            mConfiguration.setCameraId(mCameraId);
            mConfiguration.setFps(fpsList[0]);
            mConfiguration.setResolution(resolutionList[0]);
            Log.i(TAG, "[setDefaultConfiguration] " + mConfiguration);
        } catch (Exception e) {
            Log.e(TAG, "[setDefaultConfiguration] exception");
            e.printStackTrace();
            mActivityView.toast("Camera " + mCameraId + " error");
            mActivityView.quitApp();
        }
        Log.d(TAG, "[setDefaultConfiguration] -");
    }
}
