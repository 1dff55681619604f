/*
 * Forwards debug and error messages unchanged to the platform log under the caller's tag.
 */
package ata.core.util;

import android.util.Log;

/**
 * Debug logging onto android.util.Log.
 */
public class DebugLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
