/*
 * Registered in onCreate as the default handler for every thread that has none of its own, so a
 * crash on the main thread or on a loader's background thread ends up on the log screen.
 */
package com.obrino;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.obrino.view.SendLogActivity;

/**
 * An uncaught exception opens SendLogActivity with the throwable, then the process ends.
 */
public class DontTrackMeApplication extends Application implements Thread.UncaughtExceptionHandler {
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent intent = new Intent(this, SendLogActivity.class);
        // The throwable travels as a Serializable extra under this key, and the receiving screen
        // has to read it back with the same key.
        intent.putExtra("Attached Error Log", throwable);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
