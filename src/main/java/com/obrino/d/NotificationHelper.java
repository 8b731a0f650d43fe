/*
 * Shows and hides one fixed notification whose dismissal and touch are routed back through
 * NotificationMonitor into this object's listener methods. Two flags track the notification:
 * visible while it is posted, dismissed after the user swiped or tapped it; show and hide reset
 * dismissed, and a touch opens the location settings screen.
 */
package com.obrino.d;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.obrino.broadcast_recievers.NotificationMonitor;
import com.obrino.c.NotificationActionListener;
import com.obrino.donttrackme.R;
import com.obrino.e.DeviceUtils;

public class NotificationHelper implements NotificationActionListener {
    /**
     * Fixed id, so each show replaces the same notification instead of adding another.
     */
    private static final int ID = 481389;
    private final NotificationManager notificationManager;
    private final Notification notification;
    private final Context context;
    private boolean visible;
    private boolean dismissed;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent dismissalIntent = new Intent(context, NotificationMonitor.class);
        dismissalIntent.putExtra("DontTrackMeNotification", "DismissalEvent");

        // The dismissal and touch intents differ only in extras, which PendingIntent matching
        // ignores, so distinct request codes 0 and 1 keep FLAG_UPDATE_CURRENT from merging them
        // into one.
        PendingIntent dismissalPendingIntent = PendingIntent.getBroadcast(context, 0, dismissalIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent touchIntent = new Intent(context, NotificationMonitor.class);
        touchIntent.putExtra("DontTrackMeNotification", "TouchEvent");

        PendingIntent touchPendingIntent = PendingIntent.getBroadcast(context, 1, touchIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        this.notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setDeleteIntent(dismissalPendingIntent)
                .setContentIntent(touchPendingIntent)
                .build();

        // Registers with the static listener set, so a swipe or tap on the notification calls back
        // into this instance.
        NotificationMonitor.addListener(this);
        this.visible = false;
        this.dismissed = false;
    }

    @Override
    public void onDismissed(Context context) {
        this.dismissed = true;
        visible = false;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void onTouched(Context context) {
        // hide clears dismissed, so dismissed must be set after it for a touch to count as a
        // dismissal.
        hide();
        dismissed = true;
        // Collapses the notification shade so the settings screen opening next is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The context here may not be an Activity, and starting an activity from such a context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        // Vibrates for 500 ms each time the notification is posted.
        DeviceUtils.vibrate(context, 500L);
        notificationManager.notify(ID, notification);
        visible = true;
        dismissed = false;
    }

    public void hide() {
        notificationManager.cancel(ID);
        visible = false;
        dismissed = false;
    }
}
