/*
 * Reads and writes booleans in private SharedPreferences files. Every call first rejects a null
 * context, file name or key, and a blank name or key, then logs through Logger and falls back.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefHelper {

    public static boolean getBoolean2(Context appContext, String prefsName, String key) {
        // Blank means empty after trim, so a name or key made only of spaces is rejected too.
        if (appContext != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            SharedPreferences prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            return prefs.getBoolean(key, false);
        } else {
            Logger.log("1.0", "Failed to get preferences..App context NULL");
            return false;
        }
    }
    /**
     * A missing key reads as true, but invalid arguments still return false, the same as
     * getBoolean2.
     */
    public static boolean getBooleanDefaultTrue(Context appContext, String prefsName, String key) {
        if (appContext != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            SharedPreferences prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            return prefs.getBoolean(key, true);
        } else {
            Logger.log("1.0", "Failed to get preferences..App context NULL");
            return false;
        }
    }

    public static void setBoolean(Context appContext, String prefsName, String key, boolean value) {
        if (appContext != null && prefsName != null && key != null && !"".equals(prefsName.trim()) && !"".equals(key.trim())) {
            SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new value.
            editor.apply();

        } else {
            Logger.log("1.0", "Failed to set preferences..App context NULL");
        }
    }
}
