// Stand-in for the support library's SearchView under the shrunk names that the code calls; it is
// the framework's SearchView, with its close and query listeners under those names.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    /** Close listener. */
    public interface b {
        boolean b_();
    }

    /** Query listener: a is submit, b is change. */
    public interface c {
        boolean a(String query);

        boolean b(String query);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnCloseListener(final b listener) {
        super.setOnCloseListener(new OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.b_();
            }
        });
    }

    public void setOnQueryTextListener(final c listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return listener.b(query);
            }
        });
    }
}
