/*
 * Becomes the process-wide default uncaught exception handler and keeps the handler it replaced.
 * When a crash's cause chain holds an OutOfMemoryError, it writes a heap dump to a dumpOOM folder
 * on external storage. It then passes the throwable to the previous handler; if there was none, it
 * prints the trace and finishes all activities. Nothing is caught until init runs on the
 * singleton.
 */
package com.mediatek.aovtestapp;

import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Uncaught exception handler that dumps an hprof file when an OutOfMemoryError occurs.
 */
public class CrashMgr implements Thread.UncaughtExceptionHandler {

    private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/dumpOOM/";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Volatile makes the double-checked locking in getInstance safe, so other threads never see a
     * half-built instance.
     */
    private static volatile CrashMgr INSTANCE;

    /**
     * Install this handler as the default uncaught exception handler.
     */
    public void init() {
        // Saved before replacing it, so every crash can still reach the earlier handler
        // afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Get the singleton instance.
     */
    public static CrashMgr getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashMgr.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashMgr();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Recurses down getCause until it finds a match or the chain ends. Only the exact class name
     * counts, so subclasses of OutOfMemoryError return false.
     */
    private static boolean isOOM(Throwable ex) {
        Log.e("CrashMgr", "getName:" + ex.getClass().getName());
        if ("java.lang.OutOfMemoryError".equals(ex.getClass().getName())) {
            return true;
        }
        Throwable cause = ex.getCause();
        if (cause != null) {
            return isOOM(cause);
        }
        return false;
    }

    /**
     * Dump the heap on OOM, then hand the exception to the previous handler.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        if (isOOM(ex)) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int date = calendar.get(Calendar.DATE);
            // Uses the day of the month with no zero padding, so day 5 at 14:03:09 gives
            // "5_14_3_9_data.hprof".
            String dumpName = date + "_" + hour + "_" + min + "_" + second + "_data.hprof";
            File dump = new File(HPROF_FILE_PATH);
            // The mkdirs result is not checked; if the folder cannot be created, the dump call
            // fails and is logged below.
            if (!dump.exists()) {
                dump.mkdirs();
            }
            try {
                Debug.dumpHprofData(HPROF_FILE_PATH + dumpName);
            } catch (RuntimeException e) {
                Log.e("CrashMgr", "couldn't dump hprof due to RuntimeException" + e);
            } catch (IOException e) {
                Log.e("CrashMgr", "couldn't dump hprof due to IOException" + e);
            } catch (Exception e) {
                Log.e("CrashMgr", "couldn't dump hprof due to Exception" + e);
            }
        }
        // Passing the throwable on keeps the platform's normal crash handling after the dump.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
            Log.e("CrashMgr", "uncaughtException " + "none ui thread JE occurred ");
            MainApplication.finishAllActivities();
        }
    }

}
