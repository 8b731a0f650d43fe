/*
 * Same flow as ApplicationLoader, but the background step reads a string set of package names. It
 * turns each name into the ApplicationInfo the package manager has for it.
 */
package com.obrino.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obrino.c.AppsLoadedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the applications whose package names are stored under the key. Packages that are no
 * longer installed are left out.
 */
public class PermissibleAppsLoader extends ApplicationLoader {
    private final String key;

    public PermissibleAppsLoader(Context context, String key, AppsLoadedListener listener) {
        super(context, listener);
        this.key = key;
    }

    @Override
    protected List<ApplicationInfo> doInBackground(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();

        // The preferences file and the entry inside it share the same name, key. A missing entry
        // gives an empty set and so an empty list.
        for (String packageName : context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getStringSet(key, new HashSet<String>())) {
            try {
                // The resulting order follows the set's iteration.
                apps.add(packageManager.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since it was allowed.
            }
        }

        return apps;
    }
}
