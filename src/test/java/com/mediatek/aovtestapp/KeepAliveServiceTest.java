/*
 * Launching MainActivity queues a start of KeepAliveService. The test builds the service from that
 * intent and checks that it posted a foreground notification. It then has the activity start the
 * service with a shell command and waits for that command's visible effect, a file created by
 * touch.
 */
package com.mediatek.aovtestapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest extends AppTestBase {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private static KeepAliveService run(Intent intent) {
        // create, then onStartCommand with flags 0 and start id 1, and returns the service object
        // for inspection.
        return Robolectric.buildService(KeepAliveService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void serviceRunsInTheForegroundAndRunsTheGivenCommand() throws Exception {
        MainActivity activity = launch();
        KeepAliveService service = run(shadowOf(activity.getApplication()).getNextStartedService());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        File ran = new File(mFolder.getRoot(), "ran");
        // The file at this path does not exist until the command runs, so its appearance proves
        // the command was carried out.
        activity.startService("touch " + ran);
        run(shadowOf(activity.getApplication()).getNextStartedService());
        // The command finishes asynchronously, so the test polls instead of checking right away.
        idleUntil(ran::exists);
        assertTrue(ran.exists());
    }
}
