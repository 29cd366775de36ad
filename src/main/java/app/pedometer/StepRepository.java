/*
 * Keeps daily step counts in AppDatabase's steps table through one shared instance. putSteps opens
 * a day from the sensor's running counter and, in one transaction, closes the latest earlier day;
 * the counter itself lives in a reserved row. Readers sum or list rows by date, and per-day
 * lookups turn a missing row into 0.
 */
package app.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.alretec.pedometer.stats.AppDatabase;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps per day. A day is local midnight in ms (app.util.AppContext.getToday()). Past days hold
 * their step count; today holds a negative offset against the sensor's since-boot counter, which
 * is kept in the reserved row date = -1.
 */
public class StepRepository {

    private static final long COUNTER_ROW = -1;
    private static StepRepository instance;

    private final AppDatabase database;

    private StepRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; after that the context argument
     * is ignored.
     */
    public static synchronized StepRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StepRepository(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return database.getWritableDatabase();
    }

    /** The stored value of the day, or Integer.MIN_VALUE when it has no row. */
    public int getSteps(long day) {
        try (Cursor c = db().rawQuery("SELECT steps FROM steps WHERE date = ?", new String[]{String.valueOf(day)})) {
            // A stored value can be negative (today's offset), so Integer.MIN_VALUE rather than 0
            // or -1 marks a missing row.
            return c.moveToFirst() ? c.getInt(0) : Integer.MIN_VALUE;
        }
    }

    /**
     * Starts a day with the counter as it stands: the counter is added to the latest day (which
     * finalises it) and the new day stores -counter. Does nothing when the day has a row.
     */
    public void putSteps(long day, int counter) {
        // Returning early keeps a repeated call for the same day from adding the counter to the
        // previous day a second time.
        if (getSteps(day) != Integer.MIN_VALUE) return;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Runs before the insert so the new day is not yet MAX(date); date > 0 skips the
            // counter row. E.g. a day begun at counter 1000 holds -1000; at 6000 it becomes 5000
            // and the new day holds -6000. With no earlier day nothing is updated.
            db.execSQL("UPDATE steps SET steps = steps + ? WHERE date = (SELECT MAX(date) FROM steps WHERE date > 0)",
                    new Object[]{counter});
            ContentValues values = new ContentValues();
            values.put("date", day);
            values.put("steps", -counter);
            db.insert("steps", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addSteps(long day, int delta) {
        // A day without a row is left without one; the update changes nothing.
        db().execSQL("UPDATE steps SET steps = steps + ? WHERE date = ?", new Object[]{delta, day});
    }

    /** The sensor's since-boot counter as last saved, 0 when none is saved. */
    public int getCurrentSteps() {
        int steps = getSteps(COUNTER_ROW);
        return steps == Integer.MIN_VALUE ? 0 : steps;
    }

    public void setCurrentSteps(int steps) {
        ContentValues values = new ContentValues();
        values.put("date", COUNTER_ROW);
        values.put("steps", steps);
        db().insertWithOnConflict("steps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The sum of all finished days' counts. */
    public int getTotalSteps() {
        // steps > 0 leaves out today's negative offset and date > 0 the counter row, e.g. rows
        // 5000, 3000 and -6000 give 8000.
        try (Cursor c = db().rawQuery("SELECT SUM(steps) FROM steps WHERE date > 0 AND steps > 0", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Days with from <= day < to, newest first. */
    public List<Pair<Long, Integer>> getStepsBetween(long from, long to) {
        // from is raised to at least 0, so the counter row at date -1 is never returned.
        return query("SELECT date, steps FROM steps WHERE date >= ? AND date < ? ORDER BY date DESC",
                String.valueOf(Math.max(from, 0)), String.valueOf(to));
    }

    /** The last n calendar days, today first; a day without a row gives 0. */
    public List<Pair<Long, Integer>> getLastDaysSteps(int n) {
        List<Pair<Long, Integer>> days = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            long day = AppContext.getDayStartMillis(i);
            int steps = getSteps(day);
            // Values are returned as stored, so today's entry carries its negative offset.
            days.add(new Pair<>(day, steps == Integer.MIN_VALUE ? 0 : steps));
        }
        return days;
    }

    private List<Pair<Long, Integer>> query(String sql, String... args) {
        List<Pair<Long, Integer>> days = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                days.add(new Pair<>(c.getLong(0), c.getInt(1)));
            }
        }
        return days;
    }
}
