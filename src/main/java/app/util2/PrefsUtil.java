package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Every method refuses a null context and a null or blank (after trim) file or key name. In that
 * case it logs and returns a fixed fallback without touching preferences. Mode 0 is
 * Context.MODE_PRIVATE.
 */
public abstract class PrefsUtil {
    public static boolean getBoolean3(Context context, String str, String str2) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            return context.getSharedPreferences(str, 0).getBoolean(str2, false);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return false;
    }

    /**
     * The true default applies only when the key is absent. Invalid arguments return false.
     */
    public static boolean getBooleanDefaultTrue(Context context, String str, String str2) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            return context.getSharedPreferences(str, 0).getBoolean(str2, true);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return false;
    }

    public static int getInt2(Context context, String str, String str2) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            return context.getSharedPreferences(str, 0).getInt(str2, 0);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    /**
     * i applies only when the key is absent. Invalid arguments return 0, not i.
     */
    public static int getIntWithDefault(Context context, String str, String str2, int i) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            return context.getSharedPreferences(str, 0).getInt(str2, i);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    public static long getLong2(Context context, String str, String str2) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            return context.getSharedPreferences(str, 0).getLong(str2, 0);
        }
        Log.d("1.0", "Failed to get preferences..App context NULL");
        return 0;
    }

    /**
     * Invalid arguments give null, while a missing key gives "". This lets callers tell the two
     * cases apart.
     */
    public static String getString2(Context context, String str, String str2) {
        if (context == null || str == null || str2 == null || "".equals(str.trim()) || "".equals(str2.trim())) {
            Log.d("1.0", "Failed to get preferences..App context NULL");
            return null;
        }
        return context.getSharedPreferences(str, 0).getString(str2, "");
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background. It reports
     * no write failure.
     */
    public static void putInt(Context context, String str, String str2, int i) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
            edit.putInt(str2, i);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    public static void putLong(Context context, String str, String str2, long j) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
            edit.putLong(str2, j);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    public static void putBoolean(Context context, String str, String str2, boolean z) {
        if (context != null && str != null && str2 != null && !"".equals(str.trim()) && !"".equals(str2.trim())) {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
            edit.putBoolean(str2, z);
            edit.apply();
            return;
        }
        Log.d("1.0", "Failed to set preferences..App context NULL");
    }

    /**
     * This is the only setter that reports an outcome. It returns false only for invalid
     * arguments. true does not confirm the disk write, since apply() is asynchronous. A null str3
     * removes the key, as SharedPreferences treats null as removal.
     */
    public static boolean putString(Context context, String str, String str2, String str3) {
        if (context == null || str == null || str2 == null || "".equals(str.trim()) || "".equals(str2.trim())) {
            Log.d("1.0", "Failed to set preferences..App context NULL");
            return false;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.putString(str2, str3);
        edit.apply();
        return true;
    }
}
