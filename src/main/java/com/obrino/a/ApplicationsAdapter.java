/*
 * Holds the list shown and binds each row from the ApplicationInfo at its position. A row's tag
 * carries its position, set at bind time, and the shared click handler reads it back to call the
 * subclass's onRowClick. Every change to the list or to a package set calls notifyDataSetChanged,
 * so all rows rebind and their tags and check boxes stay current.
 */
package com.obrino.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrino.donttrackme.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A row per application: its icon, its label and a check box. Subclasses tell whether the box
 * shows and is checked, and what a tap on a row does.
 */
public abstract class ApplicationsAdapter extends RecyclerView.Adapter<ApplicationsAdapter.ViewHolder> implements View.OnClickListener {
    protected final Context context;
    private final Comparator comparator;
    /**
     * Replaced, not copied, by showApps; subclasses read it to map positions to apps.
     */
    protected List<ApplicationInfo> apps = new ArrayList<>();

    protected ApplicationsAdapter(Context context, Comparator comparator) {
        this.context = context;
        this.comparator = comparator;
    }

    protected abstract boolean isCheckShown();

    protected abstract boolean isChecked(ApplicationInfo info);

    protected abstract void onRowClick(View row, int pos);

    /**
     * Sorts the given list in place, so that lists filtered from it keep its order, and shows it.
     */
    protected void showApps(List<ApplicationInfo> apps) {
        // Sorting mutates the caller's list. The comparator is raw, so it must accept
        // ApplicationInfo values.
        Collections.sort(apps, comparator);
        this.apps = apps;
        notifyDataSetChanged();
    }

    /**
     * Adds the package of the app at pos to the set, or removes it when it is there.
     */
    protected void togglePackage(Set<String> packages, int pos) {
        String packageName = apps.get(pos).packageName;

        // remove returns false when the name was absent, so one call both tests and removes.
        // Toggling the same row a second time restores the set.
        if (!packages.remove(packageName)) {
            packages.add(packageName);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View row = LayoutInflater.from(context).inflate(R.layout.row_application, parent, false);
        row.setOnClickListener(this);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        ApplicationInfo info = apps.get(pos);
        PackageManager packageManager = context.getPackageManager();
        // The row's tag is its position, for the click listeners.
        holder.itemView.setTag(pos);
        // The icon and label are loaded on the main thread during each bind.
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.label.setText(info.loadLabel(packageManager));
        // GONE means the hidden box takes no space in the row.
        holder.check.setVisibility(isCheckShown() ? View.VISIBLE : View.GONE);
        holder.check.setChecked(isChecked(info));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onClick(View row) {
        // The Integer cast relies on onBindViewHolder having set the tag before any click.
        onRowClick(row, (Integer) row.getTag());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final CheckBox check;

        ViewHolder(View row) {
            super(row);
            icon = (ImageView) row.findViewById(R.id.icon);
            label = (TextView) row.findViewById(R.id.label);
            check = (CheckBox) row.findViewById(R.id.check);
        }
    }
}
