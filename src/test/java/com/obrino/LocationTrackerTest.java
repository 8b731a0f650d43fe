/*
 * Drives LocationListenerService under Robolectric with location on and a foreground process
 * present, then watches the notification manager's shadow to see when the tracker posts its
 * notification, withdraws it, or declines to post it again. The tests also check what the
 * notification's delete and content intents do, that destroying the service stops the tracker
 * thread, and what a boot broadcast does. Setup creates the service before every test and teardown
 * destroys it, so each test starts with one live tracker. The waits poll real time because the
 * tracker runs on its own thread.
 */
package com.obrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.obrino.a.LocationTracker;
import com.obrino.e.AppStorage;
import com.obrino.services.LocationListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocationTrackerTest extends AppTest {
    private NotificationManager notificationManager;
    private ServiceController<LocationListenerService> service;

    /**
     * Switches location and the GPS provider on or off together. The network provider stays off in
     * both cases, so only GPS is ever reported as enabled.
     */
    private void location(boolean on) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Polls every 20 ms until the shadow holds exactly the given number of notifications or 5
     * seconds pass, then asserts that number. A tracker that never reaches it fails with the count
     * it actually showed.
     */
    private void await(int notifications) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (shadowOf(notificationManager).size() != notifications && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(notifications, shadowOf(notificationManager).size());
    }

    /** Several rounds of the tracker, after which nothing may have been posted. */
    private void assertStaysAway() throws InterruptedException {
        // Sleeps 2.5 seconds of real time, so a notification posted at any point in that window
        // makes the size non-zero.
        Thread.sleep(2500);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Before
    public void startTracking() {
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        location(true);
        // A running process at foreground importance, handed to the activity manager shadow. The
        // first test shows the tracker notifies while it is present and stops once its package is
        // allowed.
        ActivityManager.RunningAppProcessInfo maps = new ActivityManager.RunningAppProcessInfo("com.example.maps", 2, new String[]{"com.example.maps"});
        maps.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(maps));
        // Only create is driven here, not start, and every test then expects the tracker to be
        // running.
        service = Robolectric.buildService(LocationListenerService.class).create();
    }

    @After
    public void stopTracking() {
        service.destroy();
    }

    @Test
    public void notifiesOnceUntilTheAppIsAllowedOrLocationGoesOff() throws InterruptedException {
        await(1);
        // Posting also vibrated for 500 ms.
        assertEquals(500L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Allowing the foreground package withdraws the notification, and after allow() with no
        // arguments it comes back.
        allow("com.example.maps");
        await(0);
        allow();
        await(1);
        // Location off withdraws the notification and location on posts it again, with the same
        // app in the foreground throughout.
        location(false);
        await(0);
        location(true);
        await(1);

        // Still shown to the tracker: it is not posted again.
        notificationManager.cancelAll();
        assertStaysAway();
    }

    @Test
    public void dismissedNotificationStaysAwayUntilHidden() throws Exception {
        await(1);
        // Kept before cancelling, because after cancelAll the shadow no longer lists it and its
        // delete intent could not be reached.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // The user swipes it away: the system removes it and sends its delete intent.
        notificationManager.cancelAll();
        notification.deleteIntent.send();
        idle();
        assertStaysAway();

        // Switching location off and back on is what makes a dismissed notification eligible
        // again. The 2 second pause gives the tracker time to see location off before it returns.
        location(false);
        Thread.sleep(2000);
        location(true);
        await(1);
    }

    @Test
    public void touchingTheNotificationHidesItAndOpensLocationSettings() throws Exception {
        await(1);
        // Sends the content intent as a tap would.
        shadowOf(notificationManager).getAllNotifications().get(0).contentIntent.send();
        idle();

        // The tap must remove the notification, start location settings and broadcast the close
        // system dialogs action.
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())));
    }

    @Test
    public void destroyingTheServiceEndsTheTrackerThread() throws InterruptedException {
        List<Thread> trackers = new ArrayList<>();
        // Finds tracker threads by any stack frame in LocationTracker, since the test holds no
        // reference to them. A thread matching through several frames is added more than once,
        // which only repeats its join.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(LocationTracker.class.getName())) {
                    trackers.add(thread.getKey());
                }
            }
        }
        // Guards against the search finding nothing, which would let the join checks pass without
        // testing anything.
        assertFalse(trackers.isEmpty());

        service.destroy();
        for (Thread tracker : trackers) {
            // Waits up to 3 seconds per thread, so a tracker that ignores destroy fails the
            // isAlive check.
            tracker.join(3000);
            assertFalse(tracker.isAlive());
        }
    }

    @Test
    public void bootStartsTheServiceAndEmptiesTheLogFolder() throws Exception {
        // A stray log file that boot handling must delete. The assert makes sure it really exists,
        // so the empty-folder check means something.
        assertTrue(new File(AppStorage.getLogDirectory(app), "1.log").createNewFile());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // The boot broadcast must start LocationListenerService, read from the component of the
        // next started service.
        assertEquals(LocationListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, AppStorage.getLogDirectory(app).listFiles().length);
    }
}
