/*
 * Exercises the heart-rate flow end to end under Robolectric: measuring from camera frames, the
 * result screen, the history tabs, and a few building blocks. The camera preview is replaced by a
 * Fingertip view injected into the measuring activity. Frames are pushed through the activity's
 * surface texture listener at real wall-clock pace, because beat times come from the real clock.
 * Rows reach the shared database either through the result screen or directly through record.
 * setUp empties the heart_rate table, gives every media source a minute-long duration so the beep
 * can play, and grants the camera permission beforehand.
 */
package com.solvarix.healthwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alretec.pedometer.stats.AppDatabase;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.solvarix.healthwatcher.ui.MainHeartActivity;
import com.solvarix.healthwatcher.view.WaveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppContext;
import database.HeartRateRepository;
import model.HeartRateRecord;
import pulse.PulseCalculator;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The repository reads the same table that record and the result screen write, so saves are
     * checked through it.
     */
    private final HeartRateRepository repository = new HeartRateRepository(app);

    @Before
    public void setUp() {
        // Deleting with a null where clause removes every row, so counts, averages and
        // getMeasurements().get(0) reflect only the current test's records.
        AppDatabase.getInstance(app).getWritableDatabase().delete("heart_rate", null, null);
        // the beep: Robolectric's media player plays any data source, here as a minute-long sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);   // the user allowed it
    }

    /**
     * idle(0) runs only tasks that are already due and does not move the looper clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The camera preview: a fingertip whose red brightness pulses at the given rate, sampled at
     * 30 frames a second, or nothing.
     */
    private static class Fingertip extends TextureView {
        /**
         * Sets the sine frequency of the red channel; onLens false yields an all-transparent
         * frame, and frame counts calls across both states.
         */
        double beatsPerMinute;
        boolean onLens = true;
        int frame;

        Fingertip(android.content.Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Each call advances frame, so the n-th frame sits at n times 33 ms; frame 30 is 990
            // ms, or 0.0165 minutes.
            double minutes = frame++ * 33 / 60000.0;
            if (onLens) {
                // Red swings between 160 and 240 with one full cycle per beat; at 60 bpm and
                // 0.0165 minutes the angle is 2π·0.99, just short of a full turn, so red comes out
                // at 197.
                int red = (int) (200 + 40 * Math.sin(2 * Math.PI * beatsPerMinute * minutes));
                // Only the lower right 10 by 10 block is painted; the rest keeps the new bitmap's
                // transparent zeros.
                for (int x = 10; x < 20; x++) for (int y = 10; y < 20; y++) bitmap.setPixel(x, y, Color.rgb(red, 0, 0));
            }
            return bitmap;
        }
    }

    private Fingertip measureWith(HeartRateProcessActivity activity, double bpm) {
        Fingertip finger = new Fingertip(activity);
        finger.beatsPerMinute = bpm;
        ReflectionHelpers.setField(activity, "previewView", finger);   // no camera here: frames come from the test
        return finger;
    }

    /** Camera frames every 33 ms of wall-clock time, the clock beat times are taken with. */
    private static void frames(HeartRateProcessActivity activity, long ms) throws InterruptedException {
        // Each sleep is aimed at start + t + 33 rather than at a fixed 33 ms, so time spent
        // handling frames doesn't accumulate, and a late frame sleeps zero.
        long start = System.currentTimeMillis();
        // For 11 000 ms, t runs 0, 33, … 10 989, which is 334 frames.
        for (long t = 0; t < ms; t += 33) {
            // Each call signals one new frame to the activity, with null as the texture.
            activity.surfaceTextureListener.onSurfaceTextureUpdated(null);
            // Runs whatever the update posted to the main looper before the next frame, without
            // advancing looper time.
            idle(0);
            Thread.sleep(Math.max(0, start + t + 33 - System.currentTimeMillis()));
        }
    }

    /** A quick measurement (mode 0) of eight beats. */
    private static HeartRateProcessActivity quickMeasurement() {
        return Robolectric.buildActivity(HeartRateProcessActivity.class,
                new Intent().putExtra("accurate", 0).putExtra("accurate_time", 8)).setup().get();
    }

    @Test
    public void pulsingFingertipGivesItsRateAndOpensTheResult() throws Exception {
        HeartRateProcessActivity process = quickMeasurement();
        // At 60 bpm, 11 seconds hold about eleven pulse cycles against the eight asked for; the
        // int arguments resolve to the double overload, so any rate from 54 to 66 passes.
        measureWith(process, 60);
        frames(process, 11_000);
        Intent result = shadowOf(process).getNextStartedActivity();
        assertEquals(HeartRateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(60, result.getIntExtra("bpm", 0), 6);
    }

    @Test
    public void liftingTheFingerStartsTheCountAgain() throws Exception {
        HeartRateProcessActivity process = quickMeasurement();
        Fingertip finger = measureWith(process, 75);
        // At 75 bpm, 4.5 s is about 5.6 cycles, short of eight, so no result yet; then 100 ms,
        // four frames, of blank images brings the instruction back.
        frames(process, 4_500);
        finger.onLens = false;
        frames(process, 100);
        assertEquals(app.getString(R.string.place_index_finger_on_rear_camera),
                ((TextView) process.findViewById(R.id.instruction)).getText().toString());
        finger.onLens = true;
        // Had the count survived, 2 s more would total about 8.1 cycles and a result would have
        // opened.
        frames(process, 2_000);                 // the beats before the lift no longer count
        assertNull(shadowOf(process).getNextStartedActivity());
    }

    private HeartRateResultActivity result(Intent intent) {
        return Robolectric.buildActivity(HeartRateResultActivity.class, intent).setup().get();
    }

    @Test
    public void savedResultKeepsActivityAndRatingAndOpensTheHistory() {
        // Tapping the exercise image and the bad rating before save stores their label strings;
        // get(0) is that record because the table started empty.
        HeartRateResultActivity result = result(new Intent().putExtra("bpm", 72));
        result.findViewById(R.id.exerciseimg).performClick();
        result.findViewById(R.id.badtxt).performClick();
        result.findViewById(R.id.save).performClick();

        HeartRateRecord saved = repository.getMeasurements().get(0);
        assertEquals(72, saved.getBpm());
        assertEquals(app.getString(R.string.exercise), saved.getActivity());
        assertEquals(app.getString(R.string.bad), saved.getRating());
        Intent report = shadowOf(result).getNextStartedActivity();
        assertEquals(R.id.tab_report, report.getIntExtra("frag", 0));

        // The host is set up on its default tab first and then receives the report intent through
        // newIntent, so the tab switch is exercised on a screen that is already running.
        ActivityController<MainHeartActivity> running = Robolectric.buildActivity(MainHeartActivity.class).setup();
        running.pause().newIntent(report).resume();   // the heart screen was still open on its home tab
        MainHeartActivity host = running.get();
        idle(100);
        RecyclerView list = host.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recyclerview);
        // Measuring with unspecified specs and a hand-made 1000 by 2000 layout makes the list
        // create its rows; without it getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        // Each row shows the label string joined directly to the saved value, with nothing between
        // them.
        assertEquals(app.getString(R.string.mood) + app.getString(R.string.bad), ((TextView) row.findViewById(R.id.mood)).getText().toString());
        assertEquals(app.getString(R.string.status) + app.getString(R.string.exercise), ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void manualEntrySavesTheSliderValue() {
        // With manual true and no bpm extra, the recheck button is gone and the value comes from
        // the slider.
        HeartRateResultActivity result = result(new Intent().putExtra("manual", true));
        assertEquals(View.GONE, result.findViewById(R.id.recheck).getVisibility());
        View slider = result.findViewById(R.id.color_seek_bar);
        slider.layout(0, 0, 220, 40);
        // MotionEvent times are on the uptimeMillis clock.
        long t = SystemClock.uptimeMillis();
        // A single press at x 88 on the 220 px slider sets the reading to 88, and save stores that
        // value with the Manual source label.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 88, 20, 0));
        assertEquals("88", ((TextView) result.findViewById(R.id.RHR)).getText().toString());
        result.findViewById(R.id.save).performClick();
        HeartRateRecord saved = repository.getMeasurements().get(0);
        assertEquals(88, saved.getBpm());
        assertEquals(app.getString(R.string.Manual), saved.getSource());
    }

    @Test
    public void recheckMeasuresAgainAndDiscardAsksFirst() {
        // Recheck passes the accurate mode of 2 on to the new measurement and finishes the result
        // screen; the bare case shows it also works with no extras.
        HeartRateResultActivity result = result(new Intent().putExtra("bpm", 80).putExtra("accurate", 2));
        result.findViewById(R.id.recheck).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(HeartRateProcessActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("accurate", 0));
        assertTrue(result.isFinishing());
        HeartRateResultActivity bare = result(new Intent());   // opened without extras
        bare.findViewById(R.id.recheck).performClick();
        assertEquals(HeartRateProcessActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());

        HeartRateResultActivity other = result(new Intent().putExtra("bpm", 80));
        // Cancel asks for confirmation first; the positive button finishes the screen and nothing
        // is written.
        other.findViewById(R.id.cancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted before the checks.
        idle(0);
        assertTrue(other.isFinishing());
        assertTrue(repository.getMeasurements().isEmpty());
    }

    /**
     * Inserts straight into the table, bypassing repository and screens, so history tests choose
     * each row's bpm and timestamp; other columns keep their table defaults.
     */
    private void record(int bpm, long at) {
        ContentValues values = new ContentValues();
        values.put("bpm", bpm);
        values.put("timestamp", at);
        AppDatabase.getInstance(app).getWritableDatabase().insert("heart_rate", null, values);
    }

    /**
     * Opens the host directly on the report tab through the frag extra and lets 100 ms of posted
     * work run before taking the fragment in the container.
     */
    private Fragment history() {
        MainHeartActivity host = Robolectric.buildActivity(MainHeartActivity.class,
                new Intent().putExtra("frag", R.id.tab_report)).setup().get();
        idle(100);
        return host.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void historyTabsListRecordsWithTheirRangeAndChart() {
        // Two rows seconds ago and one at 3 600 000 ms, one hour, after the day start two days
        // back.
        long now = System.currentTimeMillis();
        record(60, now - 1000);
        record(90, now - 2000);
        record(70, AppContext.getDayStartMillis(2) + 3_600_000);   // two days ago
        Fragment history = history();
        View root = history.getView();
        // The day tab lists only today's two rows: min 60, max 90, average (60 + 90) / 2 = 75, and
        // two bars in the chart.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("60", text(root, R.id.min));
        assertEquals("90", text(root, R.id.max));
        assertEquals("75", text(root, R.id.avg));
        BarChart dayChart = root.findViewById(R.id.chart);
        assertEquals(2, dayChart.getData().getDataSetByIndex(0).getEntryCount());

        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();   // the 7 days before today
        idle(100);
        // The week tab holds only the two-day-old row, so its average is its own 70.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("70", text(root, R.id.avg));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")   // a phone's screen
    public void monthTabListsItsRowsBeneathTheChart() {
        record(64, System.currentTimeMillis() - 1000);
        record(88, System.currentTimeMillis() - 2000);
        View root = history().getView();
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle(100);
        // The month tab's date label ends with today's date in the default locale's MMM dd form.
        assertTrue(text(root, R.id.timeday).endsWith(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(new Date())));
        LineChart chart = root.findViewById(R.id.linechart);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        int[] chartAt = new int[2], listAt = new int[2];
        chart.getLocationInWindow(chartAt);
        list.getLocationInWindow(listAt);
        // In window coordinates the list's top is at or below the chart's bottom edge, so the rows
        // never overlap the chart.
        assertTrue(listAt[1] >= chartAt[1] + chart.getHeight());
    }

    @Test
    public void deleteRemovesTheRecord() {
        record(66, System.currentTimeMillis() - 1000);
        RecyclerView list = history().getView().findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row's delete button asks first; confirming removes the record from both the database
        // and the adapter.
        list.getChildAt(0).findViewById(R.id.alarmDeleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(repository.getMeasurements().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void waveViewReadsItsAttributesAndStopsWhenDetached() {
        WaveView wave = new WaveView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.waveAmplitude, "2").addAttribute(R.attr.waveSpeed, "4").build());
        // Attributes are scaled as they are read: amplitude 2 becomes 40, that is times 20, and
        // speed 4 becomes 0.5, that is divided by 8.
        assertEquals(2 * 20, (int) ReflectionHelpers.getField(wave, "amplitude"));
        assertEquals(4 / 8f, (float) ReflectionHelpers.getField(wave, "speed"), 0);

        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        screen.setContentView(wave);
        // Attached to a plain activity, 100 ms of frames move the phase past zero; once the view
        // is removed, another 100 ms leaves it exactly as it was.
        idle(100);
        float phase = ReflectionHelpers.getField(wave, "phase");
        assertTrue(phase > 0);
        ((android.view.ViewGroup) wave.getParent()).removeView(wave);
        idle(100);
        assertEquals(phase, (float) ReflectionHelpers.getField(wave, "phase"), 0);
    }

    @Test
    public void pulseOfBeatsWithoutASpanIsRejectedNotThrown() {
        // Four timestamps 1000 ms apart, one beat per second, give 60.
        assertEquals(60, PulseCalculator.computeBpm(new long[]{0, 1000, 2000, 3000}));
        // Four identical timestamps span zero time; with a count of 4 this must return a low rate
        // of at most 35 and not throw.
        assertTrue(PulseCalculator.computeBpmAt(4, new long[]{5, 5, 5, 5, 0}) <= 35);
    }
}
