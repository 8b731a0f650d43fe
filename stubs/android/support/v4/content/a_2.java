// Stand-in for the support library's ContextCompat under the shrunk name that the code calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** The drawable with the given id. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
