/*
 * Receives sleep events from the Play services location API and stores them in the app database.
 * getReceiverPendingIntent builds the broadcast that delivers them here. onReceive extracts
 * segment or classify events from the intent, maps each one through its mapper and inserts it with
 * the matching DAO, one row per event.
 */
package app.pedometer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alretec.pedometer.stats.AppDatabase;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;

import sleep.SleepClassifyMapper;
import sleep.SleepSegmentMapper;

import java.util.List;

public class SleepEventReceiver extends BroadcastReceiver {
    private void saveClassifyEvents(AppDatabase db, List<SleepClassifyEvent> events){
        for (SleepClassifyEvent event : events) {
            db.sleepClassifyDao().insert(SleepClassifyMapper.toEntity(event));
        }
    }

    private void saveSegmentEvents(AppDatabase db, List<SleepSegmentEvent> events){
        for (SleepSegmentEvent event : events) {
            db.sleepSegmentDao().insert(SleepSegmentMapper.toEntity(event));
        }
    }

    /**
     * Request code 90 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
     * receiver; FLAG_MUTABLE lets the sender fill in the event extras read in onReceive.
     */
    public static PendingIntent getReceiverPendingIntent(Context context){
        Intent intent = new Intent(context, SleepEventReceiver.class);
        intent.setAction("com.kingfit.sleep.reciever");
        return PendingIntent.getBroadcast(context, 90, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Segment events are checked first, so an intent carrying them skips the classify branch,
        // and one carrying neither is ignored.
        if (SleepSegmentEvent.hasEvents(intent)) {
            List<SleepSegmentEvent> events = SleepSegmentEvent.extractEvents(intent);
            Log.d("SleepReceiver", "SleepSegmentEvent List: " + events);

            AppDatabase db = AppDatabase.getInstance(context);
            saveSegmentEvents(db, events);

        } else if (SleepClassifyEvent.hasEvents(intent)) {
            List<SleepClassifyEvent> events = SleepClassifyEvent.extractEvents(intent);
            Log.d("SleepReceiver", "SleepClassifyEvent List: " + events);
            AppDatabase db = AppDatabase.getInstance(context);
            saveClassifyEvents(db, events);
        }
    }
}
