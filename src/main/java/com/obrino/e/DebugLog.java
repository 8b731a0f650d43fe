package com.obrino.e;

/**
 * Callers may log freely; every message is discarded.
 */
public class DebugLog {
    // Intentionally a no-op.
    public static void log(String message) {
    }
}
