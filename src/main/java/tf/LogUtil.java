/*
 * Logs an exception at error level with its stack trace, tag LogUtil.
 */
package tf;

import android.util.Log;

public final class LogUtil {

    public static void logError(Exception e) {
        Log.e("LogUtil", e.toString(), e);
    }
}
