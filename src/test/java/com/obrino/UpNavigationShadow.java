/*
 * Registered with Robolectric through Implements on Activity, replacing navigateUpTo wherever a
 * test configures this shadow.
 */
package com.obrino;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric has no activity manager to take an activity up to its parent: this does what it
 * does for a parent that is not running, starting the parent and finishing the activity.
 */
@Implements(Activity.class)
public class UpNavigationShadow extends ShadowActivity {
    /**
     * Filled in by Robolectric with the activity this shadow belongs to.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(upIntent);
        activity.finish();
        // Returns true, so callers treat the up navigation as having happened.
        return true;
    }
}
