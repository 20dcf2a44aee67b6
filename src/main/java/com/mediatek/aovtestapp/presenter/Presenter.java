/*
 * Connects the activity views to the AOV module. Start and stop requests, and the resolution, fps,
 * FD mode and sensor queries, are wrapped in Callables and handed to a handler on a dedicated
 * ModuleThread, and each caller gets the Callable's return value. onCreate must run before the
 * other calls, because it connects the module, loads the sensor id list and registers this object
 * as the module's data listener; onDestroy undoes those steps and stops the thread. Results arrive
 * through onResultCallback and onSwitchTimeChanged, which pass them to the control panel of every
 * camera in the applied list.
 */
package com.mediatek.aovtestapp.presenter;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Trace;

import com.mediatek.aovtestapp.Log;
import com.mediatek.aovtestapp.MainApplication;
import com.mediatek.aovtestapp.WaitDoneHandler;
import com.mediatek.aovtestapp.entitys.Configuration;
import com.mediatek.aovtestapp.module.AovDetectionObjectCommon;
import com.mediatek.aovtestapp.module.AovInitParamsCommon;
import com.mediatek.aovtestapp.module.IModule;
import com.mediatek.aovtestapp.module.ModuleAdaptor;
import com.mediatek.aovtestapp.module.ModuleDataChangeListener;
import com.mediatek.aovtestapp.view.IActivityView;
import com.mediatek.aovtestapp.view.IControlPanelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Presenter will interact with Views and the Model.
 * 1. update view when model changes
 * 2. update model when view changes
 */
public class Presenter implements IPresenter, ModuleDataChangeListener {
    private static final String TAG = Presenter.class.getSimpleName();
    /**
     * Cameras started through actApplyChanged and not yet stopped. An id is added only if it is
     * absent, so each id appears at most once, and both callbacks deliver their data to the panel
     * of every id listed here.
     */
    private ArrayList<Integer> mCurrentAppliedCameraIds = new ArrayList<>();
    /**
     * Boxed copy of the sensor ids from the module; it stays null until onCreate gets a non-empty
     * array.
     */
    private List<Integer> mSensorIdList;

    /**
     * The thread and its handler are replaced together by startBackgroundThread, and mHandler is
     * built on this thread's looper.
     */
    private HandlerThread mModuleThread = null;
    private WaitDoneHandler mHandler = null;
    /** IModule instance manages state of connectInterface and interacts with binder service. */
    private IModule mModule;
    /** IActivityView is interface with CameraActivity. */
    private IActivityView mView;

    /**
     * Constructor for Presenter.
     *
     * @param view  activityView
     */
    public Presenter(IActivityView view) {
        // Started here so mHandler exists before any request. The later call in onCreate builds a
        // new thread only if this one is gone or dead, as after onDestroy.
        startBackgroundThread();
        mView = view;
        mModule = ModuleAdaptor.getInstance();
    }

    /**
     * The flag is the Apply state before the click. False starts the module with the current
     * configuration of this camera's panel, and true stops it. The whole decision is passed to
     * mHandler as one Callable.
     */
    @Override
    public void actApplyChanged(boolean applied, int appliedCameraId) {
        //make sure no request currently
        mHandler.blockRequest(new Callable<Void>() {
            @Override
            public Void call() {
                //not applied yet, start module for this camera
                if (!applied) {
                    // An id missing from the list built in onCreate is only logged; nothing is
                    // added or started.
                    if (!getSensorIdList().contains(appliedCameraId)) {
                        Log.i(TAG, "[actApplyChanged] appliedCameraId is " + appliedCameraId
                                + ", does not exist in sensorIdList, skip it.");
                    } else {
                        if (!mCurrentAppliedCameraIds.contains(appliedCameraId)) {
                            mCurrentAppliedCameraIds.add(appliedCameraId);
                            Log.i(TAG, "[actApplyChanged] mCurrentAppliedCameraIds "
                                    + mCurrentAppliedCameraIds);
                        }
                        // Marks this camera as the module's selected sensor before the start
                        // parameters are built from its panel.
                        onCameraIdChanged(appliedCameraId);
                        Log.i(TAG, "[actApplyChanged] appliedCameraId " + appliedCameraId);
                        Configuration conf = ((IControlPanelView)
                                mView.getChildView(appliedCameraId)).getConfiguration();
                        AovInitParamsCommon aovInitParamsCommon =
                                convertConfigurationIntoAovInitParamsCommon(conf);

                        // A zero mask only logs a warning; the module is still started with it.
                        if (aovInitParamsCommon.detectionMode == 0) {
                            Log.w(TAG, "[call] detectMode is 0.");
                        }

                        mModule.start(aovInitParamsCommon);
                    }
                } else {
                    // The stop call names no camera, so only the applied list is trimmed for this
                    // id.
                    mModule.stop();
                    // Boxed so that List.remove(Object) drops the id by value. remove(int) would
                    // treat the id as a position: id 2 on the list [0, 2] would throw, because
                    // there is no position 2.
                    mCurrentAppliedCameraIds.remove(Integer.valueOf(appliedCameraId));
                    Log.d(TAG, "[actApplyChanged] stop module for camera " + appliedCameraId);
                    Log.d(TAG, "[actApplyChanged] current appliedCameraIds are "
                            + mCurrentAppliedCameraIds.toString());
                }
                return null;

            }
        });
    }

    @Override
    public String[] getResolutionList(int cameraId) {
        // Each getter wraps the module query in a Callable and returns whatever blockRequest hands
        // back.
        return mHandler.blockRequest(new Callable<String[]>() {
            public String[] call() throws Exception {
                return mModule.getResolutionList(cameraId);
            }
        });
    }

    @Override
    public String[] getFpsList(final int cameraId) {
        return mHandler.blockRequest(new Callable<String[]>() {
            public String[] call() throws Exception {
                return mModule.getFpsList(cameraId);
            }
        });
    }

    @Override
    public String[] getFDModeList(final int cameraId) {
        return mHandler.blockRequest(new Callable<String[]>() {
            public String[] call() throws Exception {
                return mModule.getFDModeList(cameraId);
            }
        });
    }

    @Override
    public List<String> getSupportedModeList(final int sensorId) {
        // The result is copied into a new ArrayList, so callers can change their list without
        // changing the one the module returned.
        List listItem = mHandler.blockRequest(new Callable<List<String>>() {
            public List<String> call() throws Exception {
                return mModule.getSupportedModeList(sensorId);
            }
        });

        return new ArrayList<String>(listItem);
    }

    @Override
    public List<Integer> getSensorIdList() {
        // Returns the field itself, not a copy. It is null if onCreate has not run or found no
        // sensors.
        return mSensorIdList;
    }

    @Override
    public void onCreate(Context context) {
        // Recreates the thread if onDestroy stopped it; otherwise the thread from the constructor
        // is kept.
        startBackgroundThread();
        mHandler.blockRequest(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //connectInterface will need some time to wait service disconnected.
                mModule.connect();
                return null;
            }
        });

        // Issued only after the connect request has returned.
        int[] sensorIdList = mHandler.blockRequest(new Callable<int[]>() {
            @Override
            public int[] call() throws Exception {
                return mModule.getSensorIdList();
            }
        });

        // With no sensors the app is closed and the method returns early, so mSensorIdList stays
        // null and this presenter is never registered as a listener.
        if (sensorIdList == null || sensorIdList.length == 0) {
            Log.e(TAG, "sensorIdList is null or empty");
            mView.toast("No aov sensors, AovTestApp closed,  check if aov sensor is connected");
            MainApplication.finishAllActivities();
            return;
        }
        mSensorIdList = Arrays.stream(sensorIdList).boxed().collect(Collectors.toList());
        mView.setCameraIdList(sensorIdList);
        //update current selected camera id.
        for (int sensorId : sensorIdList) {
            // Each id is passed in array order, so the last id in the array is the last one
            // selected. Unlike the requests above, these calls run on the calling thread.
            mModule.updateCurrentSelectedSensor(sensorId);
        }

        // Registered last, so this listener is added only after the sensor list and the view's
        // camera ids are set.
        mModule.registerModuleDataChangeListener(this);
    }

    private void startBackgroundThread() {
        // Null covers the first call and a completed stop. A thread that is no longer alive covers
        // one that ended while the field still held it, such as after an interrupted join.
        if (mModuleThread == null || (!mModuleThread.isAlive())) {
            mModuleThread = new HandlerThread("ModuleThread");
            mModuleThread.start();
            mHandler = new WaitDoneHandler(mModuleThread.getLooper());
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before disconnecting. disconnect runs on the calling thread, and
        // the module thread is stopped only after it returns.
        mModule.unRegisterModuleDataChangeListener(this);
        //stopBackgroundThread()  will release ModuleThread
        mModule.disconnect();
        stopBackgroundThread();
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    /**
     * Called for cameraID select combobox onItemSelected callback.
     *
     * @param newId which id number currently selected
     */
    public void onCameraIdChanged(int newId) {
        Log.i(TAG, "[onCameraIdChanged]  newId = " + newId);
        mModule.updateCurrentSelectedSensor(newId);
    }

    /**
     * Finds the position of newResolution in the module's list and passes that index to the
     * module. With [1920X1080, 1280X720], the text 1280X720 gives index 1 and breaks before the
     * warning. The text 640X480 leaves index 0 and logs the warning on the last pass. An empty
     * list gives 0 with no warning.
     */
    @Override
    public void onResolutionChanged(int cameraId, String newResolution) {
        Log.i(TAG, "[onResolutionChanged] + newResolution = " + newResolution);
        String[] resolutions = getResolutionList(cameraId);
        int index = 0;
        for (int i = 0; i < resolutions.length; i++) {
            if (newResolution.equals(resolutions[i])) {
                index = i;
                break;
            }
            if (i == resolutions.length - 1) {
                Log.i(TAG, "[onResolutionChanged]  warning sensor info not updated.");
            }
        }
        mModule.updateAovSensorInfoIndex(cameraId, index);
        Log.i(TAG, "[onResolutionChanged] - ");
    }

    private void stopBackgroundThread() {
        Log.i(TAG, "[stopBackgroundThread] + ");
        if (mModuleThread != null && mModuleThread.isAlive()) {
            // quitSafely lets messages that are already due finish before the looper ends; join
            // then waits for the thread to exit.
            mModuleThread.quitSafely();
            try {
                mModuleThread.join();
                // Cleared only after a successful join. If the join is interrupted, the field
                // keeps the thread, and startBackgroundThread replaces it once it is no longer
                // alive.
                mModuleThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "[stopBackgroundThread] - ");
    }

    /**
     * Update configuration from view into AovInitParamsCommon entity.
     *
     * @param configuration configuration
     * @return AovInitParamsCommon
     */
    private AovInitParamsCommon convertConfigurationIntoAovInitParamsCommon(
            Configuration configuration) {
        // Matched by endSection just before the return.
        Trace.beginSection("convertConfigurationIntoAovInitParamsCommon");
        AovInitParamsCommon aovInitParamsCommon = new AovInitParamsCommon();
        aovInitParamsCommon.sensorId = configuration.getCameraId();
        Log.i(TAG, "[convertConfigurationIntoAovInitParamsCommon] " + configuration);
        // The resolution text must be width, an uppercase X, then height: 1920X1080 gives width
        // 1920 and height 1080. Text with no X, or with a lowercase x, leaves no second part, and
        // indexing [1] throws.
        String sensorSizeString = configuration.getResolution();
        aovInitParamsCommon.sensorHeight = Integer.parseInt(sensorSizeString.split("X")[1]);
        aovInitParamsCommon.sensorWidth = Integer.parseInt(sensorSizeString.split("X")[0]);
        // The fps text must be a plain integer such as 30, or parseInt throws
        // NumberFormatException.
        aovInitParamsCommon.frameRate = Integer.parseInt(configuration.getFps());

        // The mask starts from the value a new AovInitParamsCommon already holds, and each option
        // is ORed in after it.
        int detectMode = aovInitParamsCommon.detectionMode;
        String fdMode = configuration.getFDMode();

        // NONE and SIMPLE choose their own flags; any other FD mode text falls through to the full
        // face flag.
        detectMode = detectMode |
                (fdMode.equals("NONE")
                        ? AovDetectionObjectCommon.eOBJECT_NONE
                        : fdMode.equals("SIMPLE")
                                ? AovDetectionObjectCommon.eOBJECT_FACE_SIMPLE
                                : AovDetectionObjectCommon.eOBJECT_FACE_FULL);

        // Each enabled option sets one more bit, so several detectors can be requested at once.
        detectMode = detectMode | (configuration.isFREnabled()
                ? AovDetectionObjectCommon.eOBJECT_FACE_RECONGNITION : 0);

        detectMode = detectMode | (configuration.isQRCodeEnabled()
                ? AovDetectionObjectCommon.eOBJECT_QRCODE_SCANNER : 0);

        detectMode = detectMode | (configuration.isGazeEnabled()
                ? AovDetectionObjectCommon.eOBJECT_GAZE : 0);

        detectMode = detectMode | (configuration.isGestureEnabled()
                ? AovDetectionObjectCommon.eOBJECT_GESTURE : 0);

        aovInitParamsCommon.detectionMode = detectMode;
        // The debug field disables callbacks when the panel's mode is off.
        aovInitParamsCommon.debugDisableCallback = !configuration.isModeEnabled();
        Log.i(TAG, "[convertConfigurationIntoAovInitParamsCommon] aovInitParams = "
                + aovInitParamsCommon);

        Trace.endSection();
        return aovInitParamsCommon;
    }

    //the callback will return buffer + result
    @Override
    public void onResultCallback(HashMap<String, Object> callbackResult) {
        // Walks the applied list, so only started cameras are updated. Each panel is cast to
        // IControlPanelView to reach its drawing and result setters.
        for (Integer appliedCameraId : mCurrentAppliedCameraIds) {
            Log.d(TAG, "[onResultCallback] appliedCameraId = " + appliedCameraId);
            IControlPanelView view = (IControlPanelView) mView.getChildView(appliedCameraId);
            // A camera with its mode off is skipped; the cameras after it still get this result.
            if (!view.getConfiguration().isModeEnabled()) continue;
            // Each camera gets its own copy, since the frame and the FD count are removed below.
            HashMap<String, Object> result = new HashMap<>(callbackResult);
            //This is result frame, left part in view.
            byte[] yuvo1Buffer = (byte[]) result.get("yuvo1_output");
            // A missing or empty frame skips drawing, but the remaining results are still shown.
            // Width, height and stride are unboxed from the same map.
            if (!(yuvo1Buffer == null || yuvo1Buffer.length == 0)) {
                view.drawCanvasFrameByFrame(
                        yuvo1Buffer,
                        (Integer) result.get("frame_width"),
                        (Integer) result.get("frame_height"),
                        (Integer) result.get("yuvo1_stride"));
            }
            // The frame and the FD count are removed from the copy so that
            // setMultiResultExceptBuffer gets only the other entries.
            result.remove("yuvo1_output");
            //In FD mode, FD result will be shown in right part.
            int fdTotal = (Integer) result.get("aie_output_FD_TOTAL_NUM");
            // The FD count must be present in the map, since unboxing a missing value throws. A
            // count above zero also wakes the screen.
            view.setFDNums(String.format(Locale.getDefault(), "FD nums : %d ", fdTotal));
            if (fdTotal > 0) {
                mView.wakeUpScreen();
            }
            result.remove("aie_output_FD_TOTAL_NUM");
            // Only the gaze bit of the reported mode is tested: a mode with eOBJECT_GAZE ORed with
            // another flag still gives true.
            int detectMode = (Integer) result.get("detect_mode");
            view.setGazeResultNew(
                    (detectMode & AovDetectionObjectCommon.eOBJECT_GAZE) != 0);
            view.setMultiResultExceptBuffer(result);
            Log.i(TAG, "[onResultCallback] result == " + result);
        }
    }

    @Override
    public void onServiceConnectFail() {
        // Reports the failure and quits the app; nothing here retries the connection.
        mView.toast("Service connect fail");
        mView.quitApp();
    }

    @Override
    public void onSwitchTimeChanged(long newSwitchTime) {
        // The new switch time goes to the panel of each applied camera; cameras that are not
        // started are not updated.
        for (Integer appliedCameraId : mCurrentAppliedCameraIds) {
            IControlPanelView controlPanelView =
                    (IControlPanelView) mView.getChildView(appliedCameraId);
            controlPanelView.showSwitchTime(newSwitchTime);
        }
    }

    @Override
    public boolean isConcurrentStreamSupported() {
        // The module is asked directly on the calling thread, not through mHandler.
        return mModule.isConcurrentStreamSupported();
    }

}
