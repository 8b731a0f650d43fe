/*
 * Starts, stops and restarts the location listener service through one shared explicit intent, and
 * doubles as a broadcast receiver that starts that service. Toasts about stopping appear only when
 * a stop is marked manual.
 */
package com.obrino.broadcast_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.e.DebugLog;
import com.obrino.e.DeviceUtils;
import com.obrino.services.LocationListenerService;

public class BackgroundServiceManager extends BroadcastReceiver {

    /**
     * Starting an already running service does not recreate it, so
     * LocationListenerService.onCreate, and with it the tracker thread, runs once per service
     * lifetime.
     */
    public static void startService(Context context) {
        DebugLog.log("Starting location listener service.");
        context.startService(getServiceIntent(context));
    }

    public static void stopService(Context context, boolean isManual) {
        // stopService returns true only if a running instance was actually stopped; that result
        // picks which toast a manual stop shows.
        boolean wasServiceRunning = context.stopService(getServiceIntent(context));

        if (isManual) {
            if (wasServiceRunning) {
                DeviceUtils.showToast(context, context.getString(R.string.toast_kill_success));
            } else {
                DeviceUtils.showToast(context, context.getString(R.string.toast_kill_failed));
            }
        }
    }

    public static void restartService(Context context) {
        // The stop is passed as non-manual so a restart never shows a toast.
        stopService(context, false);
        startService(context);
    }

    public static Intent getServiceIntent(Context context) {
        return new Intent(context, LocationListenerService.class);
    }

    /**
     * The intent's action is not inspected: every delivered broadcast starts the service and then
     * deletes the files in the log directory.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("BOOT_COMPLETED received");
        BackgroundServiceManager.startService(context);
        AppStorage.clearLogs(context);
    }
}
