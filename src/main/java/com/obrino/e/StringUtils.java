/*
 * Null-tolerant equality, containment and ordering for strings.
 */
package com.obrino.e;

public class StringUtils {
    /**
     * Two nulls are equal; one null and one non-null string are not.
     */
    public static boolean equalsNullSafe(String a, String b) {
        boolean result = false;

        if (a == null && b == null) {
            result = true;
        } else if (a != null && b != null) {
            result = a.equals(b);
        }

        return result;
    }

    public static boolean containsNullSafe(String a, String b) {
        if (a == null) {
            return false;
        } else if (b == null) {
            return true;
        } else {
            return a.contains(b);
        }
    }

    /**
     * Nulls sort before every string, e.g. compareNullSafe(null, "a") is -1.
     */
    public static int compareNullSafe(String a, String b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        }

        return a.compareTo(b);
    }
}
