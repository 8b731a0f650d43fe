// Stand-in for the support library's NavUtils under the shrunk name that the code calls: it goes
// back to the parent activity that the manifest names, as the framework's up navigation does.
package android.support.v4.b;

import android.app.Activity;
import android.content.Intent;

public class z {
    /** Navigates up to the activity's parent. */
    public static void a(Activity activity) {
        Intent upIntent = activity.getParentActivityIntent();
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
