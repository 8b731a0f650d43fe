/*
 * Base for the screen tests. Each test gets the Robolectric application and an AsyncTask executor
 * that runs work on the calling thread. It also gets helpers that install packages, store the
 * allowed set and read rows back from the list by position.
 */
package com.obrino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The app in Robolectric, with the loads run at once and apps installed by the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The loaders' background work runs on the calling thread; results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected void install(String packageName, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so the row shows this label without
        // any resources. Passing a CharSequence keeps any styling.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected void allow(String... packageNames) {
        // Writes under the same key the adapters save to, replacing any earlier set.
        AppStorage.saveStringSet(app, app.getString(R.string.pk_permissible_apps), new HashSet<>(Arrays.asList(packageNames)));
    }

    protected static void idle() {
        // Runs every task posted to the paused main looper, including the loaders' onPostExecute
        // and pending layouts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at pos, once the list has laid out its latest data. */
    protected static View row(Activity activity, int pos) {
        idle();
        return ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(pos);
    }

    /** The view at index in the activity's layout. */
    protected static View content(Activity activity, int index) {
        // The content frame's first child is the root of the activity's own layout.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    protected static List<String> labels(Activity activity) {
        List<String> labels = new ArrayList<>();
        // Stops at the first missing child, so it counts only the rows the list has attached. Each
        // index calls row twice, idling each time.
        for (int i = 0; row(activity, i) != null; i++) {
            labels.add(((TextView) row(activity, i).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }
}
