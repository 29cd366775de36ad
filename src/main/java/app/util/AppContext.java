/*
 * Static helpers shared across the app: the application context, local-midnight day keys and
 * second-based times, and activity labels and spans. toEntries turns stored activity records into
 * spans that end at each record, filterEntries and resolveNames rewrite their localized labels
 * into fresh entries, and getActivityDurations sums span lengths per label from records read out
 * of AppDatabase. getContext returns null until init has run.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alretec.pedometer.stats.AppDatabase;

import records.ActivityRecord;

public abstract class AppContext {

    private static Context context;

    public static void init(Context appContext) {
        // getApplicationContext is taken even when an activity is passed, so the static field
        // never keeps a screen alive.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Local midnight, in ms, of the day {@code daysAgo} days before today. */
    public static long getDayStartMillis(int daysAgo) {
        // Time fields are zeroed before days are added; Calendar.add keeps the hour at 0 across a
        // daylight-saving change, so adjacent day keys can differ by 23 or 25 hours. E.g. 1 gives
        // yesterday's midnight, -1 tomorrow's.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /** Today at local midnight, in ms: the key of today's row in StepRepository. */
    public static long getToday() {
        return getDayStartMillis(0);
    }

    public static long getTomorrow() {
        // Minus one day back is the next midnight, the first moment after today.
        return getDayStartMillis(-1);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /** The start of the activity window, yesterday at midnight, in ms. */
    public static long startTimeMillis() {
        return getDayStartMillis(1);
    }

    /**
     * A time in epoch seconds, the unit activity records use: "Yesterday" is yesterday's
     * midnight, "Today" is now.
     */
    public static long getTimeSeconds(String day) {
        // Any other string, null included, gives now; dividing by 1000 drops the milliseconds,
        // e.g. 1500 ms gives 1 s.
        return ("Yesterday".equals(day) ? getDayStartMillis(1) : nowMillis()) / 1000;
    }

    /**
     * The label the step service stores for a detected activity type; 100 and 200 are the
     * sleep log's awake and asleep.
     */
    public static String getActivityName(int type, Activity activity) {
        // Codes 4 and 6, like any other unlisted code, give the unknown label.
        switch (type) {
            case 0: return activity.getString(R.string.activity_in_vehicle);
            case 1: return activity.getString(R.string.activity_on_bicycle);
            case 2: return activity.getString(R.string.activity_on_foot);
            case 3: return activity.getString(R.string.activity_still);
            case 5: return activity.getString(R.string.activity_tilting);
            case 7: return activity.getString(R.string.activity_walking);
            case 8: return activity.getString(R.string.activity_running);
            case 100: return activity.getString(R.string.activity_awake);
            case 200: return activity.getString(R.string.activity_asleep);
            default: return activity.getString(R.string.activity_unknown);
        }
    }

    /**
     * One entry per record: a record ends the span of its label, which began at the previous
     * record (0 for the first, whose start is not known).
     */
    public static List<ActivityEntry> toEntries(List<ActivityRecord> records) {
        List<ActivityEntry> entries = new ArrayList<>();
        long start = 0;
        // E.g. records labelled still at 100 and walking at 160 give (still, 0-100) and (walking,
        // 100-160).
        for (ActivityRecord record : records) {
            entries.add(new ActivityEntry(record.getName(), start, record.getDate()));
            start = record.getDate();
        }
        return entries;
    }

    /**
     * Drops entries without a label; for the sleep log, still spans become asleep and every other
     * span awake.
     */
    public static List<ActivityEntry> filterEntries(List<ActivityEntry> entries, Activity activity, boolean sleep) {
        // Entries carry localized labels, not codes, so still is matched by its string.
        String still = getActivityName(3, activity);
        List<ActivityEntry> kept = new ArrayList<>();
        for (ActivityEntry entry : entries) {
            if (entry.name == null || entry.name.isEmpty()) continue;
            String name = sleep ? getActivityName(still.equals(entry.name) ? 200 : 100, activity) : entry.name;
            // Fresh entries are built, so the input list's entries are left unchanged.
            kept.add(new ActivityEntry(name, entry.startTime, entry.endTime));
        }
        return kept;
    }

    /** Names that say the same thing are made one: on foot is walking; unknown and tilting are still. */
    public static List<ActivityEntry> resolveNames(List<ActivityEntry> entries, Activity activity) {
        Map<String, String> same = new LinkedHashMap<>();
        same.put(getActivityName(2, activity), getActivityName(7, activity));
        // Code 4 has no case in getActivityName, so this key is the unknown label.
        same.put(getActivityName(4, activity), getActivityName(3, activity));
        same.put(getActivityName(5, activity), getActivityName(3, activity));
        List<ActivityEntry> resolved = new ArrayList<>();
        for (ActivityEntry entry : entries) {
            // One lookup per entry is enough because neither target, walking nor still, is itself
            // a key.
            String name = same.containsKey(entry.name) ? same.get(entry.name) : entry.name;
            resolved.add(new ActivityEntry(name, entry.startTime, entry.endTime));
        }
        return resolved;
    }

    /** Seconds spent in each activity between two times in epoch seconds. */
    public static Map<String, Integer> getActivityDurations(Activity activity, long fromSec, long toSec) {
        // The bounds go to activityDao().getActivities as given, in epoch seconds.
        List<ActivityRecord> records = AppDatabase.getInstance(activity).activityDao().getActivities(fromSec, toSec);
        Map<String, Integer> durations = new LinkedHashMap<>();
        for (ActivityEntry entry : toEntries(records)) {
            // The first span has start 0, since its start is unknown, and is skipped rather than
            // counted from the epoch.
            if (entry.startTime <= 0) continue;
            Integer seconds = durations.get(entry.name);
            // E.g. walking spans of 60 s and 90 s add up to walking 150.
            durations.put(entry.name, (seconds == null ? 0 : seconds) + (int) (entry.endTime - entry.startTime));
        }
        return durations;
    }

    /** A span of one activity, in epoch seconds. */
    public static class ActivityEntry {
        public String name;
        public long startTime;
        public long endTime;

        public ActivityEntry(String name, long startTime, long endTime) {
            this.name = name;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            // E.g. "walking 100-160".
            return name + " " + startTime + "-" + endTime;
        }
    }
}
