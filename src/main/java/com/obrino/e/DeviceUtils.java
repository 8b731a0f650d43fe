/*
 * Static helpers for a toast, a vibration and a superuser check. None of them keeps state, and the
 * context passed in is used only for that one call.
 */
package com.obrino.e;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.File;

public class DeviceUtils {
    /**
     * Folders where an su binary stands on a device with superuser access.
     */
    private static final String[] SU_FOLDERS = {"/system/bin", "/system/xbin", "/sbin", "/system/sd/xbin",
            "/system/bin/failsafe", "/data/local/xbin", "/data/local/bin", "/data/local"};

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // milliseconds is how long the vibrator runs.
        vibrator.vibrate(milliseconds);
    }

    public static boolean hasSuperuser() {
        for (String folder : SU_FOLDERS) {
            // Returns at the first folder holding a file named su. Only existence is checked, not
            // whether the file runs.
            if (new File(folder, "su").exists()) {
                return true;
            }
        }

        return false;
    }
}
