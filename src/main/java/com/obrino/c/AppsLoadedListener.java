/*
 * Callback that receives the list of application entries once a loader has finished.
 */
package com.obrino.c;

import android.content.pm.ApplicationInfo;

import java.util.List;

public interface AppsLoadedListener {
    void onAppsLoaded(List<ApplicationInfo> apps);
}
