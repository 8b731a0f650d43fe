/*
 * Started (not bound) service that runs a LocationTracker on its own thread for as long as the
 * service lives and stops it when the service is destroyed.
 */
package com.obrino.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrino.a.LocationTracker;
import com.obrino.e.DebugLog;

public class LocationListenerService extends Service {
    private LocationTracker locationTracker;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.log("Starting location listener service.");
        super.onCreate();
        locationTracker = new LocationTracker(this);
        // The tracker is run on a separate thread because service callbacks run on the main
        // thread.
        new Thread(locationTracker).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in onCreate so its thread does not outlive the service.
        locationTracker.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Ask the system to restart the service if it gets killed.
        return START_STICKY;
    }
}
