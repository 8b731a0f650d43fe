/*
 * Receives the broadcasts sent by the notification's pending intents and fans them out to
 * registered NotificationActionListener objects. The listener set is static, so it is shared by
 * every receiver instance the system creates for each broadcast, and it is filled by
 * NotificationHelper's constructor.
 */
package com.obrino.broadcast_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrino.c.NotificationActionListener;
import com.obrino.e.DebugLog;
import com.obrino.e.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class NotificationMonitor extends BroadcastReceiver {
    /**
     * Being a set, it keeps a listener that is added twice only once.
     */
    private static Set<NotificationActionListener> listeners = new HashSet<>();

    public static void addListener(NotificationActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which matches neither event, so such a broadcast is ignored.
        String event = intent.getStringExtra("DontTrackMeNotification");

        if (StringUtils.equalsNullSafe(event, "DismissalEvent")) {
            DebugLog.log("Notification dismissal event received.");

            for (NotificationActionListener listener : listeners) {
                listener.onDismissed(context);
            }
        } else if (StringUtils.equalsNullSafe(event, "TouchEvent")) {
            DebugLog.log("Notification touch event received.");

            for (NotificationActionListener listener : listeners) {
                listener.onTouched(context);
            }
        }
    }
}
