/*
 * Backs the main screen's list of allowed apps. Taps and long presses are only passed to the
 * listener; the adapter enters selection mode only through setSelectionMode. In that mode
 * toggleSelection flips a package in markedPackages, and clearSelection removes those apps from
 * both the list and storage.
 */
package com.obrino.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;

import com.obrino.c.ItemClickListener;
import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The allowed apps. In selection mode each row shows a mark that a tap toggles; clearSelection
 * drops the marked apps and stores the rest.
 */
public class AllowedApplicationsAdapter extends ApplicationsAdapter implements View.OnLongClickListener {
    private final ItemClickListener listener;
    private final HashSet<String> markedPackages = new HashSet<>();
    /**
     * Starts false, so no row shows a check box until setSelectionMode(true) is called.
     */
    private boolean selectionMode = false;

    public AllowedApplicationsAdapter(Context context, Comparator comparator, List<ApplicationInfo> apps, ItemClickListener listener) {
        super(context, comparator);
        this.listener = listener;
        showApps(apps);
    }

    /**
     * Shows or hides the marks. They are kept either way.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Does nothing outside selection mode.
     */
    public void toggleSelection(int pos) {
        if (selectionMode) {
            togglePackage(markedPackages, pos);
        }
    }

    public void clearSelection() {
        List<ApplicationInfo> remainingApps = new ArrayList<>();
        HashSet<String> remainingPackages = new HashSet<>();

        // Walks the list now shown and keeps its sorted order. For example, with Alpha, Bravo and
        // Charlie shown and Alpha marked, it keeps Bravo and Charlie and stores just their two
        // package names.
        for (ApplicationInfo info : apps) {
            if (!markedPackages.contains(info.packageName)) {
                remainingApps.add(info);
                remainingPackages.add(info.packageName);
            }
        }

        // Marks are dropped before the new list is shown, so no row of it starts checked.
        markedPackages.clear();
        AppStorage.saveStringSet(context, context.getString(R.string.pk_permissible_apps), remainingPackages);
        showApps(remainingApps);
    }

    /**
     * Returns the list now shown, itself and not a copy, whatever is marked.
     */
    public List<ApplicationInfo> getSelectedApps() {
        return apps;
    }

    public void updateApps(List<ApplicationInfo> apps) {
        showApps(apps);
    }

    /**
     * Unlike updateApps, this also forgets the marks.
     */
    public void resetApps(List<ApplicationInfo> apps) {
        markedPackages.clear();
        showApps(apps);
    }

    @Override
    protected boolean isCheckShown() {
        return selectionMode;
    }

    @Override
    protected boolean isChecked(ApplicationInfo info) {
        return markedPackages.contains(info.packageName);
    }

    @Override
    protected void onRowClick(View row, int pos) {
        listener.onItemClick(row, pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Added on top of the click listener the base class sets, so a row reacts to both.
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public boolean onLongClick(View row) {
        listener.onItemLongClick(row, (Integer) row.getTag());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
