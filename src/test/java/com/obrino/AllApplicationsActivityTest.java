/*
 * Drives the screen that lists every app. It is opened from the first screen's fab with the
 * allowed set as an extra, its checks toggle that set, and its fab saves and closes. The search
 * view filters the list and the toolbar title hides while it is open; pressing up or cancelling
 * the loading dialog both close the screen.
 */
package com.obrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.CheckBox;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.view.AllApplicationsActivity;
import com.obrino.view.AllowedApplicationsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

public class AllApplicationsActivityTest extends AppTest {
    private AllApplicationsActivity start(Intent intent) {
        AllApplicationsActivity activity = Robolectric.buildActivity(AllApplicationsActivity.class, intent).setup().get();
        // idle delivers the loader's result, since the executor override has already run the
        // background step.
        idle();
        return activity;
    }

    private static boolean checked(AllApplicationsActivity activity, int pos) {
        return ((CheckBox) row(activity, pos).findViewById(R.id.check)).isChecked();
    }

    @Test
    public void fabOfFirstScreenOpensAllAppsAndSavesTheToggledSet() {
        install("com.example.bravo", "Bravo");
        install("com.example.alpha", "Alpha");
        allow("com.example.alpha");
        // Kept as a controller so it can be paused and resumed later to reload from storage.
        ActivityController<AllowedApplicationsActivity> first = Robolectric.buildActivity(AllowedApplicationsActivity.class).setup();
        idle();

        first.get().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(first.get()).getNextStartedActivity();
        // The extra is the set of package names, so Alpha's is the only entry.
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha")), intent.getSerializableExtra("Allowed Applications"));
        AllApplicationsActivity activity = start(intent);

        // The app under test is installed in Robolectric too, so its own label sorts in third.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Don't Track Me"), labels(activity));
        assertTrue(checked(activity, 0));
        assertFalse(checked(activity, 1));
        // Row 1 is Bravo, and one tap adds its package to the set.
        row(activity, 1).performClick();
        assertTrue(checked(activity, 1));
        activity.findViewById(R.id.fab).performClick();

        assertTrue(activity.isFinishing());
        // The fab both saved the set and finished the screen.
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.bravo")), AppStorage.getPermissibleApps(app));
        // Resuming the first screen reloads the stored set, which does not include the app itself.
        first.pause().resume();
        idle();
        assertEquals(Arrays.asList("Alpha", "Bravo"), labels(first.get()));
    }

    @Test
    public void searchFiltersByLabelOrPackageAndHidesTheTitleWhileOpen() {
        // A styled label is a CharSequence but not a String.
        SpannableString styled = new SpannableString("My Mail");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
        install("com.example.mail", styled);
        install("org.sample.notes", "Notes");
        AllApplicationsActivity activity = start(new Intent());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.app_bar_search).getActionView();

        search.setIconified(false);
        // Opening the search clears DISPLAY_SHOW_TITLE.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // mAIL matches both the label and the package of the mail app, ignoring case.
        search.setQuery("mAIL", false);
        assertEquals(Arrays.asList("My Mail"), labels(activity));
        // SAMPLE matches only by package, since the label is Notes.
        search.setQuery("SAMPLE", false);
        assertEquals(Arrays.asList("Notes"), labels(activity));
        // An empty query shows every app again, the app itself included.
        search.setQuery("", false);
        assertEquals(Arrays.asList("Don't Track Me", "My Mail", "Notes"), labels(activity));
        search.setIconified(true);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }

    @Test
    public void upAndCancellingTheLoadingCloseTheScreen() {
        AllApplicationsActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Up starts the allowed-apps screen as well as finishing this one.
        assertEquals(AllowedApplicationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = start(new Intent());
        // The latest dialog is this launch's loading dialog, and cancelling it finishes the
        // screen.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }
}
