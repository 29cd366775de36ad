/*
 * Launches the system's per-app notification settings screen for the calling activity's own
 * package.
 */
package app.pedometer;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public abstract class NotificationSettings {

    /** Opens the system screen with this app's notification settings. */
    public static void open(Activity activity) {
        // The package extra selects which app's settings the screen opens on.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
