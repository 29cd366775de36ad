package app.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;
    private int count = 0;

    /**
     * Every instance reads and writes the same preference file.
     */
    public PrefsManager(Context context){
        // Shared pref file name
        String PREF_NAME = "androidhive-welcome";
        prefs = context.getSharedPreferences(PREF_NAME, 0);
        editor = prefs.edit();
    }

    public boolean hasInstalledForDays(int days){
        // -1 means no install time was saved, so the check stays false until saveInstallTime runs.
        long key = prefs.getLong("inst", -1);
        if (key == -1)
            return false;

        long diff = System.currentTimeMillis() - key;
        // Whole days, truncated: 47 hours gives 1. The int product 86,400,000 fits without
        // overflow.
        return diff / (1000 * 60 * 60 * 24) >= days;
    }

    /**
     * These flags default to true and stay true until explicitly set false.
     */
    public boolean isFirstTimeLaunch(){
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
        // apply writes to disk asynchronously, but reads through prefs see the new value at once.
        editor.apply();
    }

    public void setFirstTimePermission(boolean firstTimeLaunch) {
        editor.putBoolean("IsFirstTimePermission", firstTimeLaunch);
        editor.apply();
    }

    public void saveInstallTime(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("inst", System.currentTimeMillis());
        editor.apply();
    }

    public void setSecondTimePermission(boolean isSec) {
        editor.putBoolean("IsSecTimePermission", isSec);
        editor.apply();
    }
}
