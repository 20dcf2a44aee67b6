/*
 * Runs the app's main screen. On creation it checks two system properties and whether background
 * use is restricted, builds a Presenter bound to this activity, sets up the camera-switch spinner
 * and starts KeepAliveService in the foreground. The presenter later calls setCameraIdList, which
 * inflates one control panel per camera id and stores it in mAovControlPanelMap keyed by that id.
 * Lifecycle callbacks are passed on to the presenter and to every panel in that map. The spinner
 * choice decides whether tapping the switch icon turns on the apply state of a panel.
 */
package com.mediatek.aovtestapp.view;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mediatek.aovtestapp.KeepAliveService;
import com.mediatek.aovtestapp.Log;
import com.mediatek.aovtestapp.MainApplication;
import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.SystemProperties;
import com.mediatek.aovtestapp.presenter.IPresenter;
import com.mediatek.aovtestapp.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * main activity.
 *
 */
public class MainActivity extends AppCompatActivity implements
        IActivityView, AdapterView.OnItemSelectedListener, View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private IPresenter mPresenter;
    private MainApplication mMainApplication;
    private ViewRestrictorMgr mViewRestrictorMgr;
    /**
     * Keyed by camera id and filled only by setCameraIdList on the UI thread. Read by the
     * lifecycle callbacks, getChildView, switchOffUnselectedApplyButtons and switchCamera.
     */
    private HashMap<Integer, IControlPanelView> mAovControlPanelMap;
    private ViewGroup mLayout;
    private LayoutInflater mInflater;
    private Spinner mCameraSwitchModeSpinner;

    private TextView mCameraSwitchTextView;
    /**
     * True from onCreate until the first onPause. While it is set, onResume skips
     * mPresenter.onResume.
     */
    private boolean mResumeCalledDuringOnCreate;
    /**
     * Holds the spinner text verbatim, either "NONE" or "SWITCH_CAMERA". onClick acts only for
     * "SWITCH_CAMERA".
     */
    private String mCameraSwitchMode;

    /**
     * override onCreate.
     *
     * @param savedInstanceState save the state of app before activity destroy
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "[onCreate] +");
        super.onCreate(savedInstanceState);
        // If either property equals 1 the app may run. When neither is set, both default to 0, so
        // the activity finishes and kills its own process.
        int forceShow = SystemProperties.getInt("persist.vendor.aovap.force.show", 0);
        if (forceShow != 1 &&  SystemProperties.getInt("ro.vendor.mtk_aov_app_support", 0) != 1) {
            Log.d(TAG, "[onCreate] app closed due to SystemProperty forbidden !");
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (mMainApplication == null) {
            mMainApplication = (MainApplication) getApplication();
        }
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // isBackgroundRestricted exists only from API 28, so older releases skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (manager.isBackgroundRestricted()) {
                Log.w(TAG, "[onCreate] BackgroundRestricted, finish all activities");
                String msg = "Allow Background Usage in Setting > Apps > AovTestApp > App Battery Usage";
                toast(msg);
                MainApplication.finishAllActivities();
            }
        }
        if (mViewRestrictorMgr == null) {
            mViewRestrictorMgr = new ViewRestrictorMgr();
        }
        mAovControlPanelMap = new HashMap<>();
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_main);

        mLayout = findViewById(R.id.ll_main);

        mPresenter = new Presenter(this);
        initCameraSwitchSpinner();
        mPresenter.onCreate(this);
        // Set after mPresenter.onCreate, so the onResume that directly follows onCreate does not
        // also call mPresenter.onResume.
        mResumeCalledDuringOnCreate = true;
        mCameraSwitchMode = "NONE";
        // This start sends no "executeCmd" extra. If the system refuses the foreground start,
        // every activity is finished through MainApplication.
        Intent intent = new Intent(getApplicationContext(), KeepAliveService.class);
        try {
            Log.i(TAG, "[onCreate] startForegroundService");
            startForegroundService(intent);
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.w(TAG, "[onCreate] startForegroundService failed: " + e.getMessage());
            MainApplication.finishAllActivities();
        } catch (AndroidRuntimeException e) {
            Log.w(TAG, "[startForeground] startForegroundService failed: " + e.getMessage());
            MainApplication.finishAllActivities();
        }
        Log.i(TAG, "[onCreate] -");
    }

    private void initCameraSwitchSpinner() {
        mCameraSwitchModeSpinner = findViewById(R.id.sp_camera_switch_mode);
        List<String> list = new ArrayList<>();
        // These strings are copied unchanged into mCameraSwitchMode by onItemSelected, so they
        // must match the literal tested in onClick.
        list.add("NONE");
        list.add("SWITCH_CAMERA");

        SimpleArrayAdapter<String> adapter = new SimpleArrayAdapter<>(this, list);
        mCameraSwitchModeSpinner.setAdapter(adapter);
        mCameraSwitchModeSpinner.setOnItemSelectedListener(this);
        mCameraSwitchModeSpinner.setContentDescription("camera switch mode spinner");

        mCameraSwitchTextView = findViewById(R.id.tv_camera_switch_mode_icon);
        mCameraSwitchTextView.setOnClickListener(this);
        mCameraSwitchTextView.setContentDescription("camera switch");
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.d(TAG, "[onContentChanged] view init started");
        Log.d(TAG, "[onContentChanged] view init ended");
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "[onClick] " + view);
        switch (view.getId()) {
        case R.id.tv_camera_switch_mode_icon:
            // In "NONE" mode a tap on the icon is only logged.
            if (mCameraSwitchMode == "SWITCH_CAMERA") {
                switchCamera();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedSpinnerText = parent.getItemAtPosition(pos).toString();
        Log.d(TAG, "[onItemSelected] selectedSpinnerText " + selectedSpinnerText);
        int parentId = parent.getId();
        // Only this activity's own spinner changes the mode; other adapter views that report to
        // this listener are ignored.
        if (parentId == R.id.sp_camera_switch_mode) {
            mCameraSwitchMode = selectedSpinnerText;
        }
    }

    /**
     * get ControlPanelView by camera id.
     *
     * @param id camera id
     * @return fetched ControlPanelView
     */
    public IView getChildView(int id) {
        // Returns null for an id that setCameraIdList has not added yet.
        return mAovControlPanelMap.get(id);
    }

    /**
     * From Presenter, called when to update camera lists.
     * @param idList supported camera ids
     */
    public void setCameraIdList(final int[] idList) {
        // Posting to the UI thread lets this be called from any thread. Inflation and the map
        // writes then run on the main thread, the same one that walks the map in the lifecycle
        // callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                // for each camera id, add a ControlPanelView.
                for (int i = 0; i < idList.length; i++) {
                    Log.i(TAG, "idList:" + idList[i]);
                    IControlPanelView aovControlPanel =
                            (AovControlPanel) mInflater.inflate(R.layout.aov_control_panel, mLayout, false);
                    aovControlPanel.setActivityView(MainActivity.this);
                    aovControlPanel.onCreate(mPresenter, mLayout, idList[i]);
                    // A repeated id replaces the earlier panel, which has already had onCreate
                    // called but gets no further lifecycle calls from here.
                    mAovControlPanelMap.put(idList[i], aovControlPanel);
                }
            }
        });

    }

    /**
     * start AOV detection service.
     *
     * @param executeCmd command passed to the service
     */
    public void startService(String executeCmd) {
        Intent intent = new Intent(getApplicationContext(), KeepAliveService.class);
        // The command travels in the "executeCmd" extra. Unlike in onCreate, a refused start is
        // not caught here.
        intent.putExtra("executeCmd", executeCmd);
        startForegroundService(intent);
    }

    public void wakeUpScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only taken when the screen is off, with a 10000 ms timeout on acquire.
        if (!powerManager.isScreenOn()) {
            final PowerManager.WakeLock wl = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, MainActivity.class.getName());
            wl.acquire(10000);
            wl.release();
        }
    }

    /**
     * pop up toast dialog.
     *
     * @param msg messages that need to pop up
     */
    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void quitApp() {
        Log.i(TAG, "[quitApp] +");
        finish();
        Log.i(TAG, "[quitApp] -");
    }

    /**
     * Override onResume to resume the presenter and the control panels.
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "[onResume] +");

        if (!mResumeCalledDuringOnCreate) {
            mPresenter.onResume();
        }
        Log.d(TAG, "[onResume] mAovControlPanelMap.size()" + mAovControlPanelMap.size());
        Log.d(TAG, "[onResume] mAovControlPanelMap.get(0)" + mAovControlPanelMap.get(0));
        for (IControlPanelView view : mAovControlPanelMap.values()) {
            view.onResume();
        }
        Log.i(TAG, "[onResume] -");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "[onPause] +");
        // The presenter is paused before the panels. Clearing the flag lets every later onResume
        // reach the presenter.
        mPresenter.onPause();
        mResumeCalledDuringOnCreate = false;
        for (IControlPanelView view : mAovControlPanelMap.values()) {
            view.onPause();
        }
        Log.i(TAG, "[onPause] -");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy] +");
        // Panels are destroyed before the presenter.
        for (IControlPanelView view : mAovControlPanelMap.values()) {
            view.onDestroy();
        }
        mPresenter.onDestroy();
        Log.i(TAG, "[onDestroy] -");
    }

    /**
     * Get FragmentManager.
     *
     * @return FragmentManager
     */
    public FragmentManager getActivitySupportFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * turn off apply button if it is turned on with cameraId except this one.
     *
     * @param cameraId the exception which not apply to off
     */
    public void switchOffUnselectedApplyButtons(int cameraId) {
        // Example: panels 0 and 1 are both on and cameraId is 1, so only panel 0 is turned off.
        // Panels that are already off are left as they are.
        for (Map.Entry<Integer, IControlPanelView> entry: mAovControlPanelMap.entrySet()) {
            if (entry.getValue().getApplyTurnState() && cameraId != entry.getKey()) {
                entry.getValue().setApplyTurnState(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(TAG, "[onNothingSelected] parent=" + parent.toString());
    }

    private void switchCamera() {
        // HashMap iteration order decides which panel that is off gets turned on. At most one
        // panel changes per call, and nothing happens when all are already on.
        for (IControlPanelView view : mAovControlPanelMap.values()) {
            if (!view.getApplyTurnState()) {
                Log.d(TAG, "[switchCamera] off " + view);
                view.setApplyTurnState(true);
                break;
            }
        }
    }
}
