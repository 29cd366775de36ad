/*
 * Wraps one insert in an AsyncTask: execute() is called by the caller, and doInBackground runs
 * activityDao().insert(record) on the executor.
 */
package records;

import android.os.AsyncTask;

import com.alretec.pedometer.stats.AppDatabase;

/** Inserts one ActivityRecord off the main thread. */
public class InsertActivityTask extends AsyncTask<Void, Void, Void> {
    private final AppDatabase database;
    private final ActivityRecord record;

    public InsertActivityTask(AppDatabase database, ActivityRecord record) {
        this.database = database;
        this.record = record;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // There is no onPostExecute, so callers see the row only by querying afterwards.
        database.activityDao().insert(record);
        return null;
    }
}
