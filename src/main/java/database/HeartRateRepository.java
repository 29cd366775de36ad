/*
 * Stores and reads heart-rate measurements as rows of the shared database's heart_rate table.
 * saveRecord stamps the record with the current time, inserts it and writes the new row id back
 * into the same object. The readers all go through one query helper that maps each row back into a
 * HeartRateRecord, and findRecords also gives each record a display label.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alretec.pedometer.stats.AppDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.HeartRateRecord;

/** Heart-rate measurements, in the app database's heart_rate table. */
public class HeartRateRepository {

    /**
     * Formats in the default locale as it stands when the class loads.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy, hh:mm aa", Locale.getDefault());

    private final AppDatabase database;

    public HeartRateRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    /** Saves the record, stamped with the current time. */
    public void saveRecord(HeartRateRecord record) {
        // Overwrites any time the caller set, so the stored timestamp is always the moment of
        // saving.
        record.setTimeInMillis(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("bpm", record.getBpm());
        values.put("timestamp", record.getTimeInMillis());
        values.put("rating", record.getRating());
        values.put("activity", record.getActivity());
        values.put("source", record.getSource());
        // insert returns the new row id as a long, or -1 if the insert fails. The int cast keeps
        // it on the record so deleteRecord can find the row later.
        record.setId((int) database.getWritableDatabase().insert("heart_rate", null, values));
    }

    /**
     * Records with from < time <= to, in the given order ("DESC", "ASC"; "" is ascending). A
     * one-day list labels each record with its time of day, a longer one with its date.
     */
    public List<HeartRateRecord> findRecords(long from, long to, String order, boolean isDay) {
        // Any order other than "DESC", in any letter case, sorts ascending. Only these two fixed
        // words reach the SQL, so the caller's text is never spliced into it.
        String direction = "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
        // A day list shows hours and minutes such as 14:05; a longer list shows the day and short
        // month.
        DateFormat labelFormat = new SimpleDateFormat(isDay ? "HH:mm" : "dd MMM", Locale.getDefault());
        // The lower bound is exclusive and the upper inclusive, so back-to-back ranges, such as
        // one day and then the next, never return a record twice.
        List<HeartRateRecord> records = query("timestamp > ? AND timestamp <= ?", new String[]{String.valueOf(from), String.valueOf(to)},
                "timestamp " + direction);
        for (HeartRateRecord record : records) {
            record.setLabel(labelFormat.format(record.getTimeInMillis()));
        }
        return records;
    }

    /** All records, newest first. */
    public List<HeartRateRecord> getMeasurements() {
        return query(null, null, "timestamp DESC");
    }

    public void deleteRecord(int id) {
        // Deletes by the id that saveRecord stored; an id that matches no row deletes nothing.
        database.getWritableDatabase().delete("heart_rate", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A null selection and null args select every row. The column indexes below follow the
     * projection's order.
     */
    private List<HeartRateRecord> query(String selection, String[] args, String orderBy) {
        List<HeartRateRecord> records = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        try (Cursor c = db.query("heart_rate", new String[]{"id", "bpm", "timestamp", "rating", "activity", "source"},
                selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                HeartRateRecord record = new HeartRateRecord();
                record.setId(c.getInt(0));
                record.setBpm(c.getInt(1));
                record.setTimeInMillis(c.getLong(2));
                record.setRating(c.getString(3));
                record.setActivity(c.getString(4));
                record.setSource(c.getString(5));
                records.add(record);
            }
        }
        return records;
    }
}
