/*
 * Callback for the app notification being dismissed or touched, fed by NotificationMonitor.
 */
package com.obrino.c;

import android.content.Context;

public interface NotificationActionListener {
    void onDismissed(Context context);

    void onTouched(Context context);
}
