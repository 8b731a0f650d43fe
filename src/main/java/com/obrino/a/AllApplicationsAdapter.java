/*
 * Backs the screen that lists every installed app. Rows are checked by package name against a set
 * handed in by the caller, taps flip that set in place, and saveSelection writes the whole set
 * under the permissible-apps key.
 */
package com.obrino.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Every app, checked when its package is allowed. A tap toggles the app in the allowed set.
 */
public class AllApplicationsAdapter extends ApplicationsAdapter {
    /**
     * This set is the caller's own, not a copy. Because marks are kept by package name, they
     * survive filtering and resorting.
     */
    private final HashSet<String> allowedPackages;

    public AllApplicationsAdapter(Context context, Comparator comparator, HashSet<String> allowedPackages) {
        super(context, comparator);
        this.allowedPackages = allowedPackages;
    }

    public void setApps(List<ApplicationInfo> apps) {
        showApps(apps);
    }

    /**
     * All three entry points just sort and show the given list. A filtered list still toggles the
     * right app, because togglePackage reads pos from the list now shown.
     */
    public void applyFilter(List<ApplicationInfo> apps) {
        showApps(apps);
    }

    public void resetFilter(List<ApplicationInfo> apps) {
        showApps(apps);
    }

    public void saveSelection() {
        AppStorage.saveStringSet(context, context.getString(R.string.pk_permissible_apps), allowedPackages);
    }

    @Override
    protected boolean isCheckShown() {
        return true;
    }

    @Override
    protected boolean isChecked(ApplicationInfo info) {
        return allowedPackages.contains(info.packageName);
    }

    @Override
    protected void onRowClick(View row, int pos) {
        togglePackage(allowedPackages, pos);
    }
}
