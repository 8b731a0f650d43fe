package com.obrino.d;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obrino.e.StringUtils;

import java.util.Comparator;

/**
 * Raw Comparator. Both arguments must be ApplicationInfo, or compare throws ClassCastException.
 */
public class AppLabelComparator implements Comparator {
    private final PackageManager packageManager;

    public AppLabelComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public int compareLabels(ApplicationInfo info1, ApplicationInfo info2) {
        // A label may be any CharSequence, such as styled text, so it is compared as a String.
        return StringUtils.compareNullSafe(info1.loadLabel(packageManager).toString(),
                info2.loadLabel(packageManager).toString());
    }

    @Override
    public int compare(Object l, Object r) {
        return compareLabels((ApplicationInfo) l, (ApplicationInfo) r);
    }
}
