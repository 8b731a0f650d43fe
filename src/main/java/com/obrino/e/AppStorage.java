/*
 * Thin persistence helpers over SharedPreferences plus the external-cache log directory. Each
 * preference key also serves as its own preferences file name, so a value written by saveBoolean
 * or saveStringSet is read back only with the same key. The stored permitted-apps set is read
 * directly or resolved into app entries by an asynchronous loader.
 */
package com.obrino.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrino.a.PermissibleAppsLoader;
import com.obrino.c.AppsLoadedListener;
import com.obrino.donttrackme.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

public class AppStorage {
    public static HashSet<String> getPermissibleApps(Context context) {
        String key = context.getString(R.string.pk_permissible_apps);
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns an empty set when nothing has been saved under the key yet.
        return (HashSet<String>) preferences.getStringSet(key, new HashSet<String>());
    }

    public static void loadPermissibleApps(Context context, AppsLoadedListener listener) {
        String key = context.getString(R.string.pk_permissible_apps);
        new PermissibleAppsLoader(context, key, listener).execute();
    }

    public static void saveStringSet(Context context, String key, Set<String> set) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, set);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Absence is reported as FileNotFoundException rather than a default, letting callers tell
     * "never saved" from a stored false.
     */
    public static boolean readBoolean(Context context, String key) throws FileNotFoundException {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        if (!preferences.contains(key)) {
            throw new FileNotFoundException("Shared preference with key " + key + " doesn't exist.");
        }

        return preferences.getBoolean(key, false);
    }

    public static File getLogDirectory(Context context) {
        File logDirectory = new File(context.getExternalCacheDir(), "logs");
        // mkdirs does nothing when the directory already exists; the File is returned either way.
        logDirectory.mkdirs();
        return logDirectory;
    }

    public static void clearLogs(Context context) {
        File logDirectory = AppStorage.getLogDirectory(context);
        File[] files = logDirectory.listFiles();
        // listFiles() returns null when the directory could not be created or read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
