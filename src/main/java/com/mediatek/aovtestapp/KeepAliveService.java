/*
 * Each start request posts a low-importance notification on its own channel and moves the service
 * into the foreground, so the process keeps running while detection goes on. When the start intent
 * carries an "executeCmd" string, a new thread runs that string through "sh -c". It logs each line
 * of the combined output, then the exit code. The service asks to be restarted after being killed,
 * and its binder is null, so it is only ever started.
 */
package com.mediatek.aovtestapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Foreground service that keeps the app alive while detection runs. A start intent with an
 * "executeCmd" extra also runs that shell command.
 */
public class KeepAliveService extends Service {

    private static final String TAG = KeepAliveService.class.getSimpleName();
    private static final String CHANNEL_ID = "aov_keep_alive";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "[onStartCommand] +");
        // Creating a channel whose ID already exists does not add a second channel, so this can
        // run on every start.
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AovTestApp",
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle("AovTestApp")
                .setContentText("AOV detection is kept alive")
                .build();
        // The fixed ID means repeated starts replace the same notification instead of stacking new
        // ones.
        startForeground(NOTIFICATION_ID, notification);
        // A START_STICKY service can be restarted by the system with a null intent; in that case
        // no command runs.
        String executeCmd = intent == null ? null : intent.getStringExtra("executeCmd");
        if (executeCmd != null) {
            // The command runs off the main thread because reading its output and waiting for it
            // both block until the process ends.
            new Thread(() -> executeCmd(executeCmd), "executeCmd").start();
        }
        Log.i(TAG, "[onStartCommand] -");
        return START_STICKY;
    }

    private void executeCmd(String executeCmd) {
        Log.i(TAG, "[executeCmd] " + executeCmd);
        try {
            // Standard error is merged into standard output, so the single reader below drains
            // both streams.
            java.lang.Process process = new ProcessBuilder("sh", "-c", executeCmd)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.i(TAG, "[executeCmd] " + line);
                }
            }
            // waitFor is only reached once the output stream ends, which normally happens when the
            // process closes it on exit.
            Log.i(TAG, "[executeCmd] exit code " + process.waitFor());
        } catch (IOException | InterruptedException e) {
            // A failure to start the process, or an interrupt while waiting, is only logged; the
            // starter gets no result back.
            Log.w(TAG, "[executeCmd] failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
