// Stand-in for the support library's MenuItemCompat under the shrunk name that the code calls.
package android.support.v4.g;

import android.view.MenuItem;
import android.view.View;

public class q {
    /** The item's action view. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
