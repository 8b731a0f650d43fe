/*
 * The background step asks the package manager for the apps, and onPostExecute passes the result
 * to the listener on the main thread. Subclasses replace only doInBackground and reuse the context
 * and the listener.
 */
package com.obrino.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import com.obrino.c.AppsLoadedListener;

import java.util.List;

/**
 * Loads every installed application on a background thread and hands the list to the listener on
 * the main thread.
 */
public class ApplicationLoader extends AsyncTask<Void, Void, List<ApplicationInfo>> {
    protected final Context context;
    private final AppsLoadedListener listener;

    public ApplicationLoader(Context context, AppsLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<ApplicationInfo> doInBackground(Void... params) {
        // Flag 0 asks for no extra metadata.
        return context.getPackageManager().getInstalledApplications(0);
    }

    @Override
    protected void onPostExecute(List<ApplicationInfo> apps) {
        listener.onAppsLoaded(apps);
    }
}
