/*
 * Sends debug, info and warning messages to the Android log under one fixed tag.
 */
package app.crash;

import android.util.Log;

/** The crash-report pieces' log. */
public class CrashlyticsLogger {
    private static final String TAG = "CrashlyticsLogger";
    /**
     * Built when the class loads, so getLogger never returns null.
     */
    private static final CrashlyticsLogger LOGGER = new CrashlyticsLogger();

    public static CrashlyticsLogger getLogger() {
        return LOGGER;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }
}
