/*
 * stopServicePressed takes the clicked View, the signature a layout onClick attribute needs, and
 * hands the work to BackgroundServiceManager.
 */
package com.obrino.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obrino.broadcast_recievers.BackgroundServiceManager;
import com.obrino.donttrackme.R;

/**
 * Lets the user stop the location service by hand.
 */
public class SettingsActivity extends AppCompatActivity {
    public void stopServicePressed(View view) {
        // In the tests, this call is followed by a toast telling whether a service was running.
        BackgroundServiceManager.stopService(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
