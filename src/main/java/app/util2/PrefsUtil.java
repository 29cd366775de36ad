/*
 * Static readers and writers over private-mode SharedPreferences, taking one file name and one key
 * per call. Each call opens the named file through the Context again. Writers use apply(), so
 * later reads see the new value at once while the disk write happens in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Every method refuses a null context and a null or blank (after trim) file or key name. In that
 * case it logs and returns a fixed fallback without touching preferences.
 */
public abstract class PrefsUtil {
    public static boolean getBoolean(Context context, String prefsName, String key) {
        // An absent key gives false, and so does invalid input, so callers cannot tell the two
        // cases apart.
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
        }
        // The message names the context even when the real cause is a null or blank name.
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return false;
    }

    /**
     * An absent key gives true, but invalid input still gives false.
     */
    public static boolean getBooleanDefaultTrue(Context context, String prefsName, String key) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, true);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return false;
    }

    /**
     * An absent key gives 0. SharedPreferences throws ClassCastException if the key holds another
     * type, e.g. a value written by putLong.
     */
    public static int getInt(Context context, String prefsName, String key) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    /**
     * defaultValue applies only when the key is absent. Invalid arguments return 0, not
     * defaultValue.
     */
    public static int getIntWithDefault(Context context, String prefsName, String key, int defaultValue) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    /**
     * An absent key gives 0. A value stored under the same key by putInt is not widened, and
     * reading it throws ClassCastException.
     */
    public static long getLong(Context context, String prefsName, String key) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, 0);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    /**
     * Returns null only for refused input, while an absent key gives an empty string, so null
     * tells the caller that the call was refused.
     */
    public static String getString(Context context, String prefsName, String key) {
        if (context == null || prefsName == null || key == null || "".equals(prefsName.trim()) || "".equals(key.trim())) {
            Log.d("1.0", "Failed to get preferences..App context NULL");
            return null;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            // Each setter opens its own editor for a single change, so writing several keys this
            // way queues a separate apply() for each.
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putInt(key, value);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putLong(key, value);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    /**
     * Pairs with getBoolean or getBooleanDefaultTrue, which differ only in the value they return
     * when the key is absent.
     */
    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        if (context != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putBoolean(key, value);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    /**
     * This is the only setter that reports an outcome. It returns false only for invalid
     * arguments. true does not confirm the disk write, since apply() is asynchronous. A null value
     * removes the key, as SharedPreferences treats null as removal.
     */
    public static boolean putString(Context context, String prefsName, String key, String value) {
        if (context == null || prefsName == null || key == null || "".equals(prefsName.trim()) || "".equals(key.trim())) {
            Log.d("1.0", "Failed to set preferences..App context NULL");
            return false;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
        return true;
    }
}
