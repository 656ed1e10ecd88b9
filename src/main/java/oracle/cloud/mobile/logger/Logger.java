/*
 * Forwards info, debug and error lines to Android's log under the given tag. It also keeps one
 * process-wide static switch for HTTP logging that any caller can flip.
 */
package oracle.cloud.mobile.logger;

import android.util.Log;

public class Logger {
    private static boolean httpLogEnabled = false;

    public static void setHTTTPLogEnabled(boolean enabled) { httpLogEnabled = enabled; }
    public static boolean isHTTTPLogEnabled() { return httpLogEnabled; }
    public static void info(String tag, String message) { Log.i(tag, message); }
    public static void debug(String tag, String message) { Log.d(tag, message); }
    public static void error(String tag, String message) { Log.e(tag, message); }
}
