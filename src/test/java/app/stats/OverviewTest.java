/*
 * Robolectric tests that drive MainActivity's screens through taps and read what the views and
 * stored data then show. Each test empties the steps, activities and heart_rate tables, drops the
 * cached LocalBroadcastManager and runs AsyncTasks inline. It then seeds data before launch(), so
 * the first screen reads it. screen() idles the main looper before each lookup, because fragment
 * changes and posted updates land only when queued work runs. Tests hold a View from screen() and
 * read it again after an action. storeDays replays the counter readings StepRepository would have
 * seen.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.EyeMainActivity;
import com.alretec.pedometer.BaseSensorService;
import com.alretec.pedometer.stats.AppDatabase;
import com.alretec.pedometer.ui.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.tabs.TabLayout;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.solvarix.healthwatcher.ui.MainHeartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.pedometer.StepRepository;
import app.util.AppContext;
import database.HeartRateRepository;
import model.HeartRateRecord;
import records.ActivityRecord;
import records.InsertActivityTask;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StepRepository repo = StepRepository.getInstance(app);
    private final long today = AppContext.getToday();
    private MainActivity main;

    @Before
    public void setUp() {
        // LocalBroadcastManager keeps one static instance bound to the first application. Clearing
        // it gives this test's application its own instance, with no receivers left from earlier
        // tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SQLiteDatabase db = AppDatabase.getInstance(app).getWritableDatabase();
        for (String table : new String[]{"steps", "activities", "heart_rate"}) db.delete(table, null, null);
        // AsyncTask work, such as InsertActivityTask's inserts, then runs inline on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms of fake clock and runs the work posted for
        // that span, fragment transactions included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private Fragment screen() {
        idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Stored days, oldest first, each with its final count; today then starts at the counter. */
    private void storeDays(int... counts) {
        // storeDays(3000, 4000, 5000) saves counter 0 three days ago, 3000 two days ago, 7000
        // yesterday and 12000 today. The rows end as 3000, 4000 and 5000, and today starts at 0
        // with the counter at 12000.
        int counter = 0;
        for (int i = 0; i < counts.length; i++) {
            repo.putSteps(AppContext.getDayStartMillis(counts.length - i), counter);
            counter += counts[i];
        }
        repo.putSteps(today, counter);
        repo.setCurrentSteps(counter);
    }

    @Test
    public void overviewShowsTodaysStepsAndFollowsTheServiceBroadcast() {
        // Yesterday ends at 4000, so a counter of 6500 leaves 2500 for today.
        storeDays(4000);
        repo.setCurrentSteps(4000 + 2500);
        launch();
        View overview = screen().getView();
        assertEquals("2500", text(overview, R.id.steps));
        // No goal is stored, so the goal line shows 10000.
        assertEquals(app.getString(R.string.goal, "10000"), text(overview, R.id.goal));

        // The live count from the service's broadcast is shown as is, not offset by today's row.
        Intent live = new Intent("com.kingbrain.pedo.accelero").putExtra("STEP_COUNT_ACC", 3000);
        LocalBroadcastManager.getInstance(main).sendBroadcast(live);
        idle();
        assertEquals("3000", text(overview, R.id.steps));
    }

    @Test
    public void caloriesOfTheOverviewAndTheWeekUseTheWeightInKg() {
        SharedPreferences prefs = app.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        // 154 lb is about 69.85 kg; the expected value passes 69, the whole part.
        prefs.edit().putInt("weight", 154).putString("weight_type", "lbs").commit();
        storeDays(4321);                        // yesterday, and as many today
        repo.setCurrentSteps(4321 + 4321);
        launch();
        // Height comes from the same prefs through getHeightCm, so the check follows whatever
        // height is stored or defaulted.
        String kcal = BaseSensorService.formatCalories(SettingsFragment.getHeightCm(prefs), 69, 4321);
        assertEquals(kcal, text(screen().getView(), R.id.calorie));
        // The arrow opens the week statistics, whose calorie text must match the overview's for
        // the same 4321 steps.
        screen().getView().findViewById(R.id.arrow).performClick();
        assertEquals(kcal, text(screen().getView(), R.id.calorie));
    }

    @Test
    public void pauseAndResumeGoToTheStepService() {
        launch();
        View overview = screen().getView();
        overview.findViewById(R.id.playpausebutton).performClick();
        // The activity may start the service before the tap, so the loop skips started intents
        // that carry no action extra to find the tap's pause request.
        Intent pause = shadowOf(app).getNextStartedService();
        while (pause != null && pause.getStringExtra("action") == null) pause = shadowOf(app).getNextStartedService();
        assertEquals("pause", pause.getStringExtra("action"));
        assertEquals(app.getString(R.string.start), text(overview, R.id.playpausebutton));

        app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt("pauseCount", 0).commit();  // as the service does
        overview.findViewById(R.id.playpausebutton).performClick();
        assertEquals(app.getString(R.string.stop), text(overview, R.id.playpausebutton));
    }

    @Test
    public void resetAsksAndZeroesToday() {
        storeDays(100);
        repo.setCurrentSteps(100 + 700);
        launch();
        View overview = screen().getView();
        overview.findViewById(R.id.reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog zeroes today both in the repository and on the overview view held
        // from before.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, repo.getSteps(today) + repo.getCurrentSteps());
        assertEquals("0", text(overview, R.id.steps));
    }

    @Test
    public void sevenDayBarsOpenTheWeekAndMonthStatistics() {
        storeDays(3000, 4000, 5000);           // three days ago .. yesterday
        launch();
        BarChart bars = screen().getView().findViewById(R.id.chart);
        BarData data = bars.getData();
        assertEquals(7, data.getDataSetByIndex(1).getEntryCount());                     // 0 is the goal's
        // Bars run oldest to newest over the last seven days including today: index 6 is today, 5
        // yesterday and 3 three days ago.
        assertEquals(5000f, data.getDataSetByIndex(1).getEntryForIndex(5).getY(), 0);   // yesterday
        assertEquals(3000f, data.getDataSetByIndex(1).getEntryForIndex(3).getY(), 0);

        screen().getView().findViewById(R.id.arrow).performClick();
        View stats = screen().getView();
        assertTrue(screen() instanceof PeriodStatisticsFragment);
        // 3000 + 4000 + 5000; today adds 0 because the counter equals its starting value.
        assertEquals("12000", text(stats, R.id.steps));          // the last seven days
        stats.findViewById(R.id.leftMove).performClick();
        idle();
        assertEquals("0", text(stats, R.id.steps));              // the week before

        TabLayout tabs = stats.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        idle();
        LineChart month = stats.findViewById(R.id.linechart);
        // Counts the stored rows in the current month, today's included because the range ends at
        // tomorrow. The test therefore holds when the last three days cross a month boundary.
        int storedThisMonth = 0;
        for (android.util.Pair<Long, Integer> day : repo.getStepsBetween(AppContext.getDayStartMillis(3),
                AppContext.getTomorrow())) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(day.first);
            if (c.get(java.util.Calendar.MONTH) == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)) storedThisMonth++;
        }
        assertEquals(storedThisMonth, month.getData().getDataSetByIndex(0).getEntryCount());
        for (int i = 0; i < storedThisMonth; i++) {   // today's row is a negative offset: drawn as 0
            assertTrue(month.getData().getDataSetByIndex(0).getEntryForIndex(i).getY() >= 0);
        }
    }

    private void activity(long secondsAfterYesterday, int type) {
        // date is in epoch seconds: yesterday's start in ms divided by 1000, plus the offset.
        // getActivityName is given main, so call this only after launch().
        new InsertActivityTask(AppDatabase.getInstance(app), new ActivityRecord(
                AppContext.getDayStartMillis(1) / 1000 + secondsAfterYesterday, AppContext.getActivityName(type, main), 1)).execute();
    }

    @Test
    public void journalListsYesterdaysActivitiesMerged() {
        launch();
        activity(3600, 3);   // still until 1:00
        activity(4000, 7);   // walking 1:00 - 1:06:40
        activity(4100, 7);
        activity(5000, 2);   // on foot, shown as walking, until 1:23:20
        activity(6000, 8);   // running 1:23:20 - 2:03:20, the last two rows merged
        activity(7400, 8);
        // Each record's time ends its span, as the comments above show, so 6000 and 7400 merge
        // into one running row of 7400 - 5000 = 2400 s.
        screen().getView().findViewById(R.id.journal).performClick();
        RecyclerView timeline = screen().getView().findViewById(R.id.timeline_view);
        assertEquals(2, timeline.getAdapter().getItemCount());
        // A RecyclerView creates child views only after measure and layout; without them
        // getChildAt returns null.
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1000, 2000);
        assertEquals(ActivityUtils.formatDuration(2400), ((TextView) timeline.getChildAt(1).findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void activityChartSumsMinutesPerActivity() {
        launch();
        activity(3600, 3);
        activity(4200, 7);   // 10 min walking
        activity(4500, 8);   // 5 min running
        // Minutes are the gaps between consecutive records: 4200 - 3600 = 600 s of walking and
        // 4500 - 4200 = 300 s of running.
        screen().getView().findViewById(R.id.activity_history).performClick();
        BarChart chart = screen().getView().findViewById(R.id.activity_chart);
        assertEquals(10f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(5f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
    }

    @Test
    public void sleepTrackerPagesDays() {
        launch();
        screen().getView().findViewById(R.id.sleep_tracking).performClick();
        View sleep = screen().getView();
        assertEquals(app.getString(R.string.sleep_tracker), text(sleep, R.id.title2));
        // leftMove must change the day label, and rightMove must bring the first label back.
        String yesterday = text(sleep, R.id.timeday);
        sleep.findViewById(R.id.leftMove).performClick();
        assertTrue(!yesterday.equals(text(sleep, R.id.timeday)));
        sleep.findViewById(R.id.rightMove).performClick();
        assertEquals(yesterday, text(sleep, R.id.timeday));
    }

    @Test
    public void homeCardsShowTheLastEyeWorkoutAndHeartRecordAndOpenTheirScreens() {
        // The home card reads the last eye workout's name under lew and its time under lewt in the
        // ggp prefs.
        app.getSharedPreferences("ggp", Context.MODE_PRIVATE).edit().putString("lew", "PALM")
                .putLong("lewt", System.currentTimeMillis()).commit();
        HeartRateRecord record = new HeartRateRecord();
        record.setBpm(72);
        // Saved before launch so the home card finds it; 72 is the bpm shown.
        new HeartRateRepository(app).saveRecord(record);
        launch();
        View home = screen().getView();
        assertEquals("PALM", text(home, R.id.eye_workout));
        assertEquals("72", text(home, R.id.bpm));
        assertEquals(record.getDate(), text(home.findViewById(R.id.last_measurementt), R.id.item_date));

        home.findViewById(R.id.eye_start).performClick();
        assertEquals(EyeMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.reports_weekly).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(MainHeartActivity.class.getName(), report.getComponent().getClassName());
        // The report button opens the heart screen on its report tab, passed as the frag extra.
        assertEquals(R.id.tab_report, report.getIntExtra("frag", 0));
    }

    @Test
    public void menuOpensSettings() {
        launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(screen() instanceof SettingsFragment);
    }
}
