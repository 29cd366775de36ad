/*
 * Gates debug logging: messages reach Log.d only at DEBUG or above. level starts at NONE and
 * nothing changes it, so log never writes.
 */
package app.ads;

import android.util.Log;

public abstract class Logger {
    private static LogLevel level = LogLevel.NONE;

    public static void log(String tag, String message) {
        if (level.getValue() >= LogLevel.DEBUG.getValue()) {
            Log.d(tag, message);
        }
    }

    public enum LogLevel {
        NONE(0),
        DEBUG(1),
        INTERNAL(2);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
