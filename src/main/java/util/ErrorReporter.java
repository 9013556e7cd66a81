/*
 * Logs an exception at error level with its stack trace, tag ErrorReporter.
 */
package util;

import android.util.Log;

public final class ErrorReporter {

    public static void logException(Exception e) {
        Log.e("ErrorReporter", e.toString(), e);
    }
}
