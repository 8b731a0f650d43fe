/*
 * Screen for picking which installed apps are permitted, opened with the current set of permitted
 * package names. Each resume reads that set from the intent, shows a cancelable progress dialog
 * and starts an ApplicationLoader; when the loader reports back through onAppsLoaded, a fresh
 * adapter is built and attached to the list. A search view filters the loaded list by label or
 * package name, and the floating button saves the adapter's selection and closes the screen.
 */
package com.obrino.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obrino.a.AllApplicationsAdapter;
import com.obrino.a.ApplicationLoader;
import com.obrino.a.FabScrollListener;
import com.obrino.c.AppsLoadedListener;
import com.obrino.d.AppLabelComparator;
import com.obrino.d.DialogHelper;
import com.obrino.donttrackme.R;
import com.obrino.e.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class AllApplicationsActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, View.OnClickListener, AppsLoadedListener {
    private DialogHelper dialogHelper;
    private HashSet<String> allowedPackages;
    private AllApplicationsAdapter appAdapter;
    private List<ApplicationInfo> apps;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    /**
     * Matching is case-insensitive on both sides: query "Cam" becomes "cam" and matches label
     * "Camera"; an app whose label lacks it is still kept if its lowercased package name contains
     * it. The else-if adds each app at most once, and the input order is kept.
     */
    private List<ApplicationInfo> filterApps(List<ApplicationInfo> apps, String newText) {
        newText = newText.toLowerCase();
        List<ApplicationInfo> filteredApps = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo info : apps) {
            // The label may be any CharSequence, such as styled text.
            String label = info.loadLabel(getPackageManager()).toString().toLowerCase();
            String packageName = info.packageName.toLowerCase();

            if (StringUtils.containsNullSafe(label, newText)) {
                filteredApps.add(info);
            } else if (StringUtils.containsNullSafe(packageName, newText)) {
                filteredApps.add(info);
            }
        }

        return filteredApps;
    }

    /**
     * This activity handles query changes, the search icon click (which hides the title) and
     * closing (which restores it).
     */
    private void setupSearchMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_search));

        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        // Lifts the default width cap so the expanded search field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnSearchClickListener(this);
        searchView.setOnCloseListener(this);
    }

    /**
     * A new DialogHelper per load; cancelling the progress dialog reaches onCancel, which finishes
     * the activity.
     */
    private void loadApps() {
        dialogHelper = new DialogHelper(this);
        dialogHelper.showCancelableProgress(getString(R.string.dialog_loading_app_info), this);

        new ApplicationLoader(this, this).execute();
    }

    private void loadAllowedPackages() {
        Intent intent = getIntent();
        // Extra key must match the one AllowedApplicationsActivity uses when it opens this screen.
        allowedPackages = (HashSet<String>) intent.getSerializableExtra("Allowed Applications");

        if (allowedPackages == null) {
            // Starting without the extra gives an empty selection rather than null.
            allowedPackages = new HashSet<>();
        }
    }

    private void setupAdapter() {
        PackageManager packageManager = getPackageManager();
        Comparator comparator = new AppLabelComparator(packageManager);
        appAdapter = new AllApplicationsAdapter(this, comparator, allowedPackages);
        appAdapter.setApps(apps);
    }

    private void setupRecyclerView() {
        // Every resume reloads the apps, but the list keeps the one scroll listener added first.
        boolean listening = recyclerView != null;
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setAdapter(appAdapter);
        if (!listening) {
            recyclerView.addOnScrollListener(new FabScrollListener(fab));
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    /**
     * Dismisses the progress dialog, keeps the full list for later filtering, and rebuilds adapter
     * and list.
     */
    @Override
    public void onAppsLoaded(List<ApplicationInfo> apps) {
        dialogHelper.dismissProgress();
        this.apps = apps;
        setupAdapter();
        setupRecyclerView();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Clearing the query restores the full loaded list instead of filtering with an empty
        // string.
        if (StringUtils.equalsNullSafe(query, "")) {
            appAdapter.resetFilter(apps);
        } else {
            List<ApplicationInfo> filteredApps = filterApps(apps, query);
            appAdapter.applyFilter(filteredApps);
            // Jumps to the top so the first match is in view after the list shrinks.
            recyclerView.scrollToPosition(0);
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onClose() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Returning false lets the SearchView carry on with collapsing itself.
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bar_search:
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                break;
            case R.id.fab:
                // The adapter persists the selection before the screen closes with a fade
                // transition.
                appAdapter.saveSelection();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_applications);

        setupToolbar();
        setupFab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupSearchMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        dialogHelper.dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }

        // Home is handled above but still passed to super; other items go only to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the selection and the app list are re-read
        // each time.
        loadAllowedPackages();
        loadApps();
    }
}
