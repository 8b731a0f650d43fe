/*
 * Polls once a second on whatever thread runs it, checking the location providers and the
 * foreground process. It drives a NotificationHelper that it creates inside run. The loop ends
 * when stop() clears the flag or the thread is interrupted.
 */
package com.obrino.a;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import com.obrino.d.NotificationHelper;
import com.obrino.e.AppStorage;

/**
 * Runs until stop(): while location is on and the app in the foreground is not allowed, the
 * notification is shown once; when location goes off or an allowed app comes to the front, it is
 * hidden. A notification the user dismissed is not shown again until it has been hidden.
 */
public class LocationTracker implements Runnable {
    /**
     * Milliseconds between checks, so stop() can take up to this long to end the loop.
     */
    private static final long INTERVAL = 1000L;
    private final Context context;
    /**
     * volatile so that a stop() from another thread is seen by the loop on its next check.
     */
    private volatile boolean running = true;

    public LocationTracker(Context context) {
        this.context = context;
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The package of the foreground process, or null when none is in the foreground.
     */
    private String getForegroundApp() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Returns the first process marked foreground, in the order the system reports them.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return process.processName;
            }
        }

        return null;
    }

    @Override
    public void run() {
        NotificationHelper notificationHelper = new NotificationHelper(context);

        while (running) {
            // The allowed set is read from storage on every tick, so a saved change takes effect
            // within a second without a restart.
            if (isLocationEnabled() && !AppStorage.getPermissibleApps(context).contains(getForegroundApp())) {
                // show() vibrates on every call, so it is called only while nothing is shown.
                if (!notificationHelper.isVisible() && !notificationHelper.isDismissed()) {
                    notificationHelper.show();
                }
            } else if (notificationHelper.isVisible() || notificationHelper.isDismissed()) {
                notificationHelper.hide();
            }

            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stop() {
        running = false;
    }
}
