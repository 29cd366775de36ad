/*
 * Owns one SQLite file, shared across the app through a lazily created singleton, and defines its
 * five tables in onCreate. Activity, sleep-segment and sleep-classify rows go through small inner
 * DAO classes. The DAOs hold no state and reach the database through the helper's
 * getWritableDatabase or getReadableDatabase, and every query runs synchronously on the calling
 * thread.
 */
package com.alretec.pedometer.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import records.ActivityRecord;
import sleep.SleepClassifyEntity;
import sleep.SleepSegmentEntity;

/**
 * The app's database: step days (app.pedometer.StepRepository), detected activities, sleep
 * events and heart-rate measurements (database.HeartRateRepository). Callers run on the main thread.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * The one shared helper, created on the first getInstance and kept for the life of the
     * process.
     */
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        // Uses the application context, so the singleton holds no activity. Version 1 means
        // onCreate runs only when the file does not exist yet.
        super(context.getApplicationContext(), "pedometer.db", null, 1);
    }

    /**
     * Creates the helper early. SQLiteOpenHelper only opens or creates the file on the first
     * get...Database call.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * synchronized, so two threads arriving first at the same time cannot create two helpers. The
     * context passed on later calls is ignored.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is local midnight in ms; the row date = -1 holds the sensor's since-boot counter
        db.execSQL("CREATE TABLE steps (date INTEGER PRIMARY KEY, steps INTEGER)");
        // In getActivities, activity dates are compared with epoch seconds, while the sleep and
        // heart-rate tables store milliseconds.
        db.execSQL("CREATE TABLE activities (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, name TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE sleep_segment (id INTEGER PRIMARY KEY AUTOINCREMENT, startTimeMillis INTEGER, endTimeMillis INTEGER, status INTEGER, segmentDurationMillis INTEGER)");
        db.execSQL("CREATE TABLE heart_rate (id INTEGER PRIMARY KEY AUTOINCREMENT, bpm INTEGER, timestamp INTEGER, rating TEXT, activity TEXT, source TEXT)");
        db.execSQL("CREATE TABLE sleep_classify (id INTEGER PRIMARY KEY AUTOINCREMENT, timestampMillis INTEGER, confidence INTEGER, light INTEGER, motion INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call returns a new DAO bound to this helper; there is nothing to close or keep.
     */
    public ActivityDao activityDao() {
        return new ActivityDao();
    }

    public SleepSegmentDao sleepSegmentDao() {
        return new SleepSegmentDao();
    }

    public SleepClassifyDao sleepClassifyDao() {
        return new SleepClassifyDao();
    }

    public class ActivityDao {
        public void insert(ActivityRecord record) {
            ContentValues values = new ContentValues();
            values.put("date", record.getDate());
            values.put("name", record.getName());
            values.put("count", record.getCount());
            getWritableDatabase().insert("activities", null, values);
        }

        /** Records with fromSec <= date <= toSec (epoch seconds), oldest first. */
        public List<ActivityRecord> getActivities(long fromSec, long toSec) {
            List<ActivityRecord> records = new ArrayList<>();
            // Both bounds are inclusive and passed as bind arguments. Ordering by id after date
            // keeps rows with equal dates in insertion order. Try-with-resources closes the cursor
            // even if reading throws.
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT date, name, count FROM activities WHERE date >= ? AND date <= ? ORDER BY date, id",
                    new String[]{String.valueOf(fromSec), String.valueOf(toSec)})) {
                while (c.moveToNext()) {
                    // Columns are read by position, in the SELECT order date, name, count.
                    records.add(new ActivityRecord(c.getLong(0), c.getString(1), c.getInt(2)));
                }
            }
            return records;
        }
    }

    public class SleepSegmentDao {
        /**
         * Copies the entity's public fields into the columns of the same name; id is left for
         * AUTOINCREMENT to assign.
         */
        public void insert(SleepSegmentEntity e) {
            ContentValues values = new ContentValues();
            values.put("startTimeMillis", e.startTimeMillis);
            values.put("endTimeMillis", e.endTimeMillis);
            values.put("status", e.status);
            values.put("segmentDurationMillis", e.segmentDurationMillis);
            getWritableDatabase().insert("sleep_segment", null, values);
        }
    }

    public class SleepClassifyDao {
        /**
         * Same one-to-one field-to-column copy as the segment DAO, into sleep_classify.
         */
        public void insert(SleepClassifyEntity e) {
            ContentValues values = new ContentValues();
            values.put("timestampMillis", e.timestampMillis);
            values.put("confidence", e.confidence);
            values.put("light", e.light);
            values.put("motion", e.motion);
            getWritableDatabase().insert("sleep_classify", null, values);
        }
    }
}
