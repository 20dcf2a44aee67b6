package com.mediatek.aovtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashMgrTest extends AppTestBase {

    private static void crashOnAThread(Throwable crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw (RuntimeException) crash;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void outOfMemoryAsACauseDumpsThenReachesThePreviousHandler() throws Exception {
        assertSame(CrashMgr.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<Throwable> handled = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
        CrashMgr.getInstance().init();
        RuntimeException crash = new RuntimeException(new OutOfMemoryError());
        crashOnAThread(crash);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dumpOOM").isDirectory());
        assertEquals(List.of(crash), handled);
    }

    @Test
    public void withoutPreviousHandlerEveryActivityFinishes() throws Exception {
        MainActivity activity = launch();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashMgr.getInstance().init();
        crashOnAThread(new IllegalStateException());
        assertTrue(activity.isFinishing());
    }
}
