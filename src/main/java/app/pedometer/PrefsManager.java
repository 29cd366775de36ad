/*
 * Stores onboarding flags and the install time in a private SharedPreferences file, writing each
 * change asynchronously with apply and answering queries from that file.
 */
package app.pedometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class PrefsManager {
    private SharedPreferences prefs;

    /**
     * One editor from the constructor is reused by the three flag setters, and each setter applies
     * right after its put.
     */
    private SharedPreferences.Editor editor;
    private int count = 0;

    public PrefsManager(Context context){
        // Shared pref file name
        String PREF_NAME = "androidhive-welcome";
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean hasInstalledForDays(int days){
        // -1 marks a missing install time, so the check stays false until saveInstallTime has run.
        long installTime = prefs.getLong("inst", -1);
        if (installTime == -1)
            return false;

        long diff = System.currentTimeMillis() - installTime;
        // Whole days, truncated: 47 hours gives 1.
        return diff / DateUtils.DAY_IN_MILLIS >= days;
    }

    public boolean isFirstTimeLaunch(){
        // All three flags default to true, so each reads as a first time until its setter stores
        // false.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
    public boolean isFirstTimePermission(){
        return prefs.getBoolean("IsFirstTimePermission", true);
    }
    public boolean isSecondTimePermission(){
        return prefs.getBoolean("IsSecTimePermission", true);
    }

    public void setFirstTimeLaunch(boolean firstTimeLaunch) {
        editor.putBoolean("IsFirstTimeLaunch", firstTimeLaunch);
        editor.apply();
    }

    public void setFirstTimePermission(boolean firstTimePermission) {
        editor.putBoolean("IsFirstTimePermission", firstTimePermission);
        editor.apply();
    }

    public void saveInstallTime(){
        // Uses a fresh editor rather than the shared field; the value is in milliseconds since the
        // epoch, matching the subtraction in hasInstalledForDays.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("inst", System.currentTimeMillis());
        editor.apply();
    }

    public void setSecondTimePermission(boolean isSec) {
        editor.putBoolean("IsSecTimePermission", isSec);
        editor.apply();
    }
}
