/*
 * Robolectric tests of StepRepository's day rows, the step widget and activity inserts. As the
 * asserts show, putSteps(day, counter) gives a new day the row -counter and finalises the latest
 * earlier row by adding that counter. A finished day therefore holds its count, and today's count
 * is its row plus getCurrentSteps. Every test starts from empty tables because the repository and
 * the database outlive single tests.
 */
package app.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.widget.TextView;

import com.alretec.pedometer.stats.AppDatabase;
import com.alretec.pedometer.widget.Widget;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import app.util.AppContext;
import records.ActivityRecord;
import records.InsertActivityTask;

@RunWith(RobolectricTestRunner.class)
public class StepStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StepRepository repo = StepRepository.getInstance(context);

    @Before
    public void emptyTables() {
        // the database helper is a process-wide singleton: start each test from empty tables
        SQLiteDatabase db = AppDatabase.getInstance(context).getWritableDatabase();
        db.delete("steps", null, null);
        db.delete("activities", null, null);
    }

    @Test
    public void widgetShowsTodaysStoredStepsPlusTheCounter() {
        repo.putSteps(AppContext.getToday(), 1000);   // today starts at counter 1000
        repo.setCurrentSteps(1234);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(Widget.class, R.layout.widget);  // the system's first update
        // 1234 - 1000 = 234: the widget adds the counter to today's row of -1000.
        assertEquals("234", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_steps)).getText().toString());

        repo.addSteps(AppContext.getToday(), -5000);                    // never below 0
        // The row is now -6000, and -6000 + 1234 is negative, so the updated widget shows 0.
        Widget.update(context);
        assertEquals("0", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_steps)).getText().toString());
    }

    @Test
    public void firstSaveOfANewDayFinalisesThePreviousDay() {
        long yesterday = AppContext.getDayStartMillis(1);
        long today = AppContext.getToday();
        // A day with no row reads Integer.MIN_VALUE, and the counter starts at 0.
        assertEquals(Integer.MIN_VALUE, repo.getSteps(yesterday));
        assertEquals(0, repo.getCurrentSteps());

        repo.putSteps(yesterday, 100);
        repo.setCurrentSteps(350);
        repo.putSteps(today, 350);
        repo.putSteps(today, 999);            // the day has a row: nothing changes
        repo.setCurrentSteps(420);

        // Yesterday is -100 + 350 = 250. Today is -350 + 420 = 70, and after addSteps(10) the row
        // is -340, giving 80.
        assertEquals(250, repo.getSteps(yesterday));
        assertEquals(70, repo.getSteps(today) + repo.getCurrentSteps());
        repo.addSteps(today, 10);
        assertEquals(80, repo.getSteps(today) + repo.getCurrentSteps());
        // 250 is yesterday's count alone; today's -340 row is left out of the total.
        assertEquals(250, repo.getTotalSteps());
    }

    @Test
    public void stepsBetweenIsHalfOpenAndNewestFirst() {
        long d3 = AppContext.getDayStartMillis(3), d2 = AppContext.getDayStartMillis(2), d1 = AppContext.getDayStartMillis(1);
        // d3 gets 0. d2's save finalises d3 to 30, and d1's save finalises d2 to -30 + 50 = 20,
        // while d1 keeps -50.
        repo.putSteps(d3, 0);
        repo.putSteps(d2, 30);
        repo.putSteps(d1, 50);
        repo.setCurrentSteps(50);

        assertEquals(Arrays.asList(new Pair<>(d2, 20), new Pair<>(d3, 30)), repo.getStepsBetween(d3, d1));
    }

    @Test
    public void lastDaysAreCalendarDaysWithZeroForADayWithoutARow() {
        long d3 = AppContext.getDayStartMillis(3), d1 = AppContext.getDayStartMillis(1);
        repo.putSteps(d3, 0);
        repo.putSteps(d1, 30);                 // two days ago has no row
        repo.putSteps(AppContext.getToday(), 50);
        // d1's save finalises d3, the latest row, to 30 even though d2 lies between them. Today's
        // save turns d1 into 20 and leaves today at -50.
        assertEquals(Arrays.asList(new Pair<>(AppContext.getToday(), -50), new Pair<>(d1, 20),
                new Pair<>(AppContext.getDayStartMillis(2), 0), new Pair<>(d3, 30)), repo.getLastDaysSteps(4));
    }

    @Test
    public void activityRecordsAreInsertedOffTheMainThreadAndReadOldestFirst() {
        // Runs every AsyncTask's background work inline on the test thread, so the rows exist as
        // soon as execute() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppDatabase db = AppDatabase.getInstance(context);
        new InsertActivityTask(db, new ActivityRecord(200, "Walking", 3)).execute();
        new InsertActivityTask(db, new ActivityRecord(100, "Running", 1)).execute();
        new InsertActivityTask(db, new ActivityRecord(300, "Still", 2)).execute();

        // Both ends count, 100 and 200, and rows come oldest first whatever the insert order; 300
        // falls outside.
        List<ActivityRecord> records = db.activityDao().getActivities(100, 200);
        assertEquals(2, records.size());
        assertEquals("Running", records.get(0).getType());
        assertEquals("Walking", records.get(1).getName());
        assertEquals(3, records.get(1).getCount());
    }
}
