package com.mediatek.aovtestapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Handler for waiting until posted requests are done.
 *
 */

public class WaitDoneHandler extends Handler {

    /**
     * Constructor of WaitDoneHandler.
     * @param looper thread's looper
     */
    public WaitDoneHandler(Looper looper) {
        super(looper);
    }

    /**
     * Do callable in this class.
     * @param callable the work we want to do
     */
    public <T> T blockRequest(Callable<T> callable) {
        // Single-element array so the runnable can write the result. It stays null if the callable
        // throws.
        final Object[] results = { null };
        post(new Runnable() {
            public void run() {
                try {
                    results[0] = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Must not run on this handler's own looper thread, or the wait never returns.
        waitDone();
        return (T) results[0];
    }
    /**
     * Block until every runnable posted before this call has run.
     */
    private boolean waitDone() {
        final Object waitDoneObject = new Object();
        final Runnable wakeUpRunnable = new Runnable() {
            public void run() {
                synchronized (waitDoneObject) {
                    waitDoneObject.notifyAll();
                }
            }
        };
        // The lock is taken before posting, so notifyAll cannot run before wait starts.
        synchronized (waitDoneObject) {
            boolean result = post(wakeUpRunnable);
            // When post fails, false is returned without waiting.
            if (result) {
                try {
                    waitDoneObject.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return result;
        }

    }
}
