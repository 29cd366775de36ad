/*
 * Wraps the NotificationChannel constructor so callers build a channel from id, name and
 * importance.
 */
package app.pedometer;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {

    public static NotificationChannel createChannel(String id, CharSequence name, int newImportance){
        return new NotificationChannel(id, name, newImportance);
    }
}
