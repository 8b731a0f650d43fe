/*
 * Covers the launcher screen of allowed apps: loading from storage, the one-time superuser alert,
 * and the location service started on resume and stopped on pause. It also covers selection mode
 * for removing apps, the options menu and the settings screen's stop button. Each test installs
 * its own apps and stored set through AppTest.
 */
package com.obrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.e.DeviceUtils;
import com.obrino.services.LocationListenerService;
import com.obrino.view.AllowedApplicationsActivity;
import com.obrino.view.SettingsActivity;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class AllowedApplicationsActivityTest extends AppTest {
    private ActivityController<AllowedApplicationsActivity> launch() {
        // Goes through the manifest's launch intent, so the test fails if another activity becomes
        // the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AllowedApplicationsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AllowedApplicationsActivity> controller = Robolectric.buildActivity(AllowedApplicationsActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static int fabImage(AllowedApplicationsActivity activity) {
        // The fab's drawable is compared by the resource it was created from: add outside
        // selection mode, done inside it.
        return shadowOf(((ImageButton) activity.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchListsStoredAppsSortedByLabelAndStartsService() throws Exception {
        install("com.example.zebra", "Zebra");
        install("com.example.alpha", "Alpha");
        // com.example.uninstalled is stored but not installed, so the loader drops it.
        allow("com.example.zebra", "com.example.alpha", "com.example.uninstalled");

        ActivityController<AllowedApplicationsActivity> controller = launch();
        AllowedApplicationsActivity activity = controller.get();

        // Zebra was installed and stored first, yet Alpha leads, because the list is sorted by
        // label.
        assertEquals(Arrays.asList("Alpha", "Zebra"), labels(activity));
        assertEquals("Allowed Applications", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(R.drawable.add, fabImage(activity));
        // The flag is stored even when no superuser alert is shown.
        assertTrue(AppStorage.readBoolean(app, app.getString(R.string.pk_shown_su_message)));
        assertEquals(LocationListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A pause stops the service and the resume starts it again, in that order.
        controller.pause().resume();
        assertEquals(LocationListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void superuserAlertShowsOnceAndItsOkGoesOn() {
        try (MockedStatic<DeviceUtils> deviceUtils = Mockito.mockStatic(DeviceUtils.class)) {
            // Inside the block every static method of DeviceUtils is mocked. Only hasSuperuser is
            // given an answer, so the others return defaults.
            deviceUtils.when(DeviceUtils::hasSuperuser).thenReturn(true);
            install("com.example.alpha", "Alpha");
            allow("com.example.alpha");

            AllowedApplicationsActivity activity = launch().get();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.dialog_superuser_access), shadowOf(alert).getMessage());
            // While the alert shows, neither the service nor the load has started.
            assertEquals(null, shadowOf(app).getNextStartedService());
            assertEquals(Collections.emptyList(), labels(activity));
            // Leaving while the alert shows, before any load.
            launch().destroy();

            // OK runs what the launch held back: the list loads and the service starts.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Arrays.asList("Alpha"), labels(activity));
            assertEquals(LocationListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            launch();
            // The flag saved on OK means a later launch goes straight to the loading dialog.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        }
    }

    @Test
    public void selectionModeRemovesMarkedAppsOrIsCancelled() {
        install("com.example.alpha", "Alpha");
        install("com.example.bravo", "Bravo");
        install("com.example.charlie", "Charlie");
        allow("com.example.alpha", "com.example.bravo", "com.example.charlie");
        AllowedApplicationsActivity activity = launch().get();

        // Outside selection mode a tap leaves the check box hidden.
        row(activity, 0).performClick();
        assertFalse(row(activity, 0).findViewById(R.id.check).isShown());

        // A long press enters selection mode, which turns the fab into done.
        row(activity, 0).performLongClick();
        assertEquals(R.drawable.done, fabImage(activity));
        row(activity, 0).performClick();
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.check)).isChecked());
        // Done removes the marked app from both the list and storage, and leaves selection mode.
        activity.findViewById(R.id.fab).performClick();

        assertEquals(Arrays.asList("Bravo", "Charlie"), labels(activity));
        assertEquals(R.drawable.add, fabImage(activity));
        assertEquals(new HashSet<>(Arrays.asList("com.example.bravo", "com.example.charlie")), AppStorage.getPermissibleApps(app));

        row(activity, 0).performLongClick();
        row(activity, 1).performClick();
        // Back leaves selection mode and drops the mark, as the next long press shows with row 1
        // unchecked.
        activity.onBackPressed();
        assertEquals(R.drawable.add, fabImage(activity));
        row(activity, 0).performLongClick();
        assertFalse(((CheckBox) row(activity, 1).findViewById(R.id.check)).isChecked());
        // A long press while already in selection mode leaves it.
        row(activity, 0).performLongClick();
        assertEquals(R.drawable.add, fabImage(activity));

        // A fresh launch reads the stored set, which shows the removal outlived the activity.
        assertEquals(Arrays.asList("Bravo", "Charlie"), labels(launch().get()));
    }

    @Test
    public void menuOpensSettingsSendsContactMailAndShowsAbout() {
        AllowedApplicationsActivity activity = launch().get();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_contact);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // checkActivities makes startActivity fail when nothing handles the intent, so the mail
        // action falls back to a toast.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        assertEquals(app.getString(R.string.toast_email_failed), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(app.getString(R.string.dialog_about_title), shadowOf(about).getTitle());
    }

    @Test
    public void settingsStopsTheServiceAndTellsWhetherItRan() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // content(settings, 0) is the first view of the settings layout. With no service running,
        // its click gives the failure toast.
        content(settings, 0).performClick();
        assertEquals(app.getString(R.string.toast_kill_failed), ShadowToast.getTextOfLatestToast());

        // launch starts the service, so the same click now reports success.
        launch();
        content(settings, 0).performClick();
        assertEquals(app.getString(R.string.toast_kill_success), ShadowToast.getTextOfLatestToast());
    }
}
