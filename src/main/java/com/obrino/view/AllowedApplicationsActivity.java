/*
 * Main screen listing the apps currently permitted, with a floating button that either opens the
 * full app picker or confirms a multi-select. On creation it may first show a one-time superuser
 * notice; once that has been shown, or is not needed, it starts the location service and loads the
 * permitted apps from storage. Long-clicking toggles selection mode, and resuming after the first
 * load reloads the list and restarts the service.
 */
package com.obrino.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obrino.a.AllowedApplicationsAdapter;
import com.obrino.a.FabScrollListener;
import com.obrino.b.EmailNotFoundException;
import com.obrino.broadcast_recievers.BackgroundServiceManager;
import com.obrino.c.AppsLoadedListener;
import com.obrino.c.ItemClickListener;
import com.obrino.d.AppLabelComparator;
import com.obrino.d.DialogHelper;
import com.obrino.d.EmailComposer;
import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.e.DeviceUtils;

import java.io.FileNotFoundException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class AllowedApplicationsActivity extends AppCompatActivity implements DialogInterface.OnClickListener, View.OnClickListener, ItemClickListener, AppsLoadedListener {
    private AllowedApplicationsAdapter appAdapter;
    private FloatingActionButton fab;
    /**
     * Toggled by long clicks; also decides what the floating button and the back key do.
     */
    private boolean selectionMode = false;
    /**
     * Stays null until the first load completes, and onAppsLoaded and onResume use that null to
     * tell first load from reload.
     */
    private List<ApplicationInfo> selectedApps;
    private DialogHelper dialogHelper;

    private void openActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);

        // Only the picker receives the current package names, under the key it reads back.
        if (activityClass.equals(AllApplicationsActivity.class)) {
            intent.putExtra("Allowed Applications", collectSelectedPackages());
        }

        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void loadPermissibleApps() {
        dialogHelper = new DialogHelper(this);
        dialogHelper.showProgress(getString(R.string.dialog_loading_app_info));

        AppStorage.loadPermissibleApps(this, this);
    }

    /**
     * Returns false when the preference was never written as well as when it holds false.
     */
    private boolean isSuperuserMessageShown() {
        boolean suMessageShown = false;

        try {
            suMessageShown = AppStorage.readBoolean(this, getString(R.string.pk_shown_su_message));
        } catch (FileNotFoundException e) {
            // Preference not stored yet; treat the message as not shown.
        }

        return suMessageShown;
    }

    private void onFabClicked() {
        // Outside selection mode the button adds apps through the picker; inside it, it confirms
        // the selection.
        if (!selectionMode) {
            openActivity(AllApplicationsActivity.class);
        } else {
            commitSelection();
        }
    }

    /**
     * Leaves selection mode in the adapter, takes the adapter's resulting app list as
     * selectedApps, and restores the add icon.
     */
    private void commitSelection() {
        appAdapter.setSelectionMode(false);
        appAdapter.clearSelection();
        selectedApps = appAdapter.getSelectedApps();
        fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add));
        selectionMode = false;
    }

    private void showAbout() {
        new DialogHelper(this).showAlert(getString(R.string.dialog_about_title), getString(R.string.dialog_about_info));
    }

    /**
     * If no app can handle the email intent, a toast is shown instead.
     */
    private void sendContactEmail() {
        try {
            new EmailComposer(this)
                    .withRecipients(new String[]{"contact@mail.example"})
                    .withSubject(getString(R.string.email_contact_subject))
                    .send();
        } catch (EmailNotFoundException exception) {
            DeviceUtils.showToast(this, getString(R.string.toast_email_failed));
        }
    }

    /**
     * Runs only on the first load; the scroll listener lets list scrolling drive the floating
     * button.
     */
    private void setupRecyclerView() {
        Comparator comparator = new AppLabelComparator(getPackageManager());

        appAdapter = new AllowedApplicationsAdapter(this, comparator, selectedApps, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setAdapter(appAdapter);
        recyclerView.addOnScrollListener(new FabScrollListener(fab));
    }

    /**
     * Expects selectedApps to have been loaded; apps sharing a package name collapse to one entry.
     */
    private HashSet<String> collectSelectedPackages() {
        HashSet<String> selectedPackages = new HashSet<>();

        for (ApplicationInfo info : selectedApps) {
            selectedPackages.add(info.packageName);
        }

        return selectedPackages;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int pos) {
        appAdapter.toggleSelection(pos);
    }

    @Override
    public void onAppsLoaded(List<ApplicationInfo> apps) {
        dialogHelper.dismissProgress();

        // A reload hands the new list to the existing adapter, while the first load builds the
        // adapter and list.
        if (selectedApps != null) {
            selectedApps = apps;
            appAdapter.updateApps(selectedApps);
        } else {
            selectedApps = apps;
            setupRecyclerView();
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {
        // A long click while already selecting cancels instead of starting a new selection.
        if (selectionMode) {
            cancelSelection();
        } else {
            appAdapter.setSelectionMode(true);
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.done));
            selectionMode = true;
        }
    }

    public void checkSuperuserAccess() {
        // The stored flag is checked first, so once it is true the superuser probe is skipped
        // entirely.
        if (!isSuperuserMessageShown() && DeviceUtils.hasSuperuser()) {
            // The OK click calls onClick(DialogInterface), which stores the flag and re-enters
            // here, so the next pass takes the else branch.
            dialogHelper = new DialogHelper(this);
            dialogHelper.showAlertWithListener(null, getString(R.string.dialog_superuser_access), this);
        } else {
            // Saved on this path too, so a device without superuser also skips the check on later
            // launches.
            AppStorage.saveBoolean(this, getString(R.string.pk_shown_su_message), true);
            BackgroundServiceManager.startService(this);
            loadPermissibleApps();
        }
    }

    public void cancelSelection() {
        appAdapter.setSelectionMode(false);
        // Resets the adapter to the last committed list, discarding toggles made during this
        // selection.
        appAdapter.resetApps(selectedApps);
        fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add));
        selectionMode = false;
    }

    @Override
    public void onBackPressed() {
        // Back in selection mode cancels the selection instead of leaving the screen.
        if (selectionMode) {
            cancelSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppStorage.saveBoolean(this, getString(R.string.pk_shown_su_message), true);
        checkSuperuserAccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                onFabClicked();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.allowed_applications_title));
        setContentView(R.layout.activity_allowed_applications);

        setupToolbar();
        setupFab();
        // Toolbar and floating button are set up first because the load path started here wires
        // the list's scroll listener to the button.
        checkSuperuserAccess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_white_list, menu);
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
            case R.id.action_settings:
                openActivity(SettingsActivity.class);
                break;
            case R.id.action_contact:
                sendContactEmail();
                break;
            case R.id.action_about:
                showAbout();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped on the resume right after creation, since nothing has loaded yet; later returns,
        // from the picker or settings, reload the stored apps, reset the adapter and restart the
        // service without a toast.
        if (selectedApps != null) {
            loadPermissibleApps();
            appAdapter.resetApps(this.selectedApps);
            BackgroundServiceManager.restartService(this);
        }
    }
}
