/*
 * Checks CrashMgr as the default uncaught exception handler. A crash whose cause is an
 * OutOfMemoryError must create the dump folder and then go to the handler that was the default
 * when init ran. With no previous handler, every open activity must finish.
 */
package com.mediatek.aovtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashMgrTest extends AppTestBase {

    /**
     * Throws on a separate thread and joins it, so the uncaught handler has already run when the
     * caller asserts.
     */
    private static void crashOnAThread(Throwable crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw (RuntimeException) crash;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void outOfMemoryAsACauseDumpsThenReachesThePreviousHandler() throws Exception {
        // CrashMgr fixes its folder once per class load, under the external storage of that test.
        Field path = CrashMgr.class.getDeclaredField("HPROF_FILE_PATH");
        path.setAccessible(true);
        File dumpFolder = new File((String) path.get(null));
        // File.delete removes only an empty folder, so the following assertFalse also requires
        // that nothing was left inside it.
        dumpFolder.delete();
        assertFalse(dumpFolder.exists());
        // CrashMgr must already be installed as the default handler before this test touches it.
        assertSame(CrashMgr.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<Throwable> handled = new ArrayList<>();
        // Replacing the default and then calling init makes this recording lambda the previous
        // handler that CrashMgr hands crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
        CrashMgr.getInstance().init();
        RuntimeException crash = new RuntimeException(new OutOfMemoryError());
        crashOnAThread(crash);
        assertTrue(dumpFolder.isDirectory());
        // Exactly one call, carrying the same RuntimeException object, not its OutOfMemoryError
        // cause.
        assertEquals(List.of(crash), handled);
    }

    @Test
    public void withoutPreviousHandlerEveryActivityFinishes() throws Exception {
        MainActivity activity = launch();
        // No previous handler, so CrashMgr has nothing to forward to.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashMgr.getInstance().init();
        crashOnAThread(new IllegalStateException());
        assertTrue(activity.isFinishing());
    }
}
