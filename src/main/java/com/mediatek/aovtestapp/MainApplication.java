/*
 * Creates the CrashMgr singleton and registers itself for activity lifecycle callbacks. Each
 * activity is then added to a static list when it is created and removed when it is destroyed.
 * finishAllActivities walks that list and calls finish on each entry, so any caller can close the
 * whole app without holding references to its activities.
 */
package com.mediatek.aovtestapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application class: installs CrashMgr and keeps the live activities so that they can all be
 * finished at once.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Copy-on-write, so finishAllActivities iterates over a snapshot and removals made by
     * onActivityDestroyed during that loop cannot break it.
     */
    private static final List<Activity> sActivities = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        CrashMgr.getInstance().init();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finish every activity that is still alive.
     */
    public static void finishAllActivities() {
        Log.i(TAG, "[finishAllActivities] " + sActivities.size());
        for (Activity activity : sActivities) {
            // finish only requests the close; each activity leaves the list later, in
            // onActivityDestroyed, so the size logged above still counts them.
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
