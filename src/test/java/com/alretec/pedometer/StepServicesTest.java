/*
 * Checks both step-counting services and the receivers that keep their totals across shutdown,
 * reboot and app updates. SensorListener reads the hardware step counter, while
 * AccelerometerStepDetectorService finds steps in raw accelerometer samples. Both write through
 * the StepRepository singleton, which keeps a stored count per day and a separate current count.
 * setUp gives every test an empty database, a fresh LocalBroadcastManager with a receiver for step
 * broadcasts, and AsyncTasks run inline. start records the service controller so tearDown can
 * destroy it. The service's foreground notification is read back by inflating its RemoteViews.
 */
package com.alretec.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alretec.pedometer.activityrecognition.DetectedActivitiesService;
import com.alretec.pedometer.stats.AppDatabase;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentEvent;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pedometer.ServiceSelector;
import app.pedometer.StepRepository;
import app.util.AppContext;
import app.stats.SettingsFragment;
import records.ActivityRecord;

@RunWith(RobolectricTestRunner.class)
public class StepServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StepRepository repo = StepRepository.getInstance(app);
    /**
     * Today's key is taken once when the test object is built, and every count below is read and
     * written under it.
     */
    private final long today = AppContext.getToday();
    private final List<Integer> broadcastSteps = new ArrayList<>();
    /**
     * Collects every local step broadcast's STEP_COUNT_ACC extra, or -1 when the extra is missing.
     */
    private final BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastSteps.add(intent.getIntExtra("STEP_COUNT_ACC", -1));
        }
    };
    /**
     * The controller of the service started last, destroyed in tearDown so its sensors and
     * receivers do not outlive the test.
     */
    private ServiceController<? extends BaseSensorService> service;

    @Before
    public void setUp() {
        // a process-wide singleton: each test's app gets its own, as a new process would
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SQLiteDatabase db = AppDatabase.getInstance(app).getWritableDatabase();
        // Only the tables are cleared; StepRepository's current count is not, so tests that need
        // it at zero set it themselves.
        for (String table : new String[]{"steps", "activities", "sleep_segment"}) db.delete(table, null, null);
        LocalBroadcastManager.getInstance(app).registerReceiver(stepReceiver, new IntentFilter("com.kingbrain.pedo.accelero"));
        // AsyncTasks run on the calling thread, so their database writes are finished before the
        // asserts that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(stepReceiver);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int todaysSteps() {
        // Today's total is the stored count for today plus the current count not yet folded into
        // it.
        return repo.getSteps(today) + repo.getCurrentSteps();
    }

    private String notificationText(int id) {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so a TextView's
        // text can be read by id.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private static android.hardware.SensorEvent event(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values)
                .setTimestamp(0).build();
    }

    private <T extends BaseSensorService> T start(Class<T> type) {
        // Only create() is run; onStartCommand is called by hand where a test needs it.
        ServiceController<T> controller = Robolectric.buildService(type).create();
        service = controller;
        return controller.get();
    }

    @Test
    public void hardwareCounterStepsAreStoredNotifiedAndBroadcast() {
        SensorListener listener = start(SensorListener.class);
        // The first counter reading sets the day's start; the second yields 901234 - 900000 = 1234
        // steps.
        listener.onSensorChanged(event(Sensor.TYPE_STEP_COUNTER, 900000));   // the day starts here
        listener.onSensorChanged(event(Sensor.TYPE_STEP_COUNTER, 901234));
        idle();

        assertEquals(1234, todaysSteps());
        assertEquals("1234", notificationText(R.id.steps));
        SharedPreferences prefs = app.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        // The expected calorie text is built with the same formatCalories and the stored height
        // and weight, so this test does not fix the formula.
        assertEquals(BaseSensorService.formatCalories(SettingsFragment.getHeightCm(prefs), SettingsFragment.getWeightKg(prefs), 1234),
                notificationText(R.id.calorie));
        assertEquals(Integer.valueOf(1234), broadcastSteps.get(broadcastSteps.size() - 1));
    }

    /**
     * One 5-s window of accelerometer samples at 50 Hz (sample from to from + 251, the last one
     * closing the window), with a spike of the given size every 500 ms.
     */
    private static void walk(AccelerometerStepDetectorService detector, float spike, int from) {
        // Samples from..from+251 are 20 ms apart, i.e. 50 Hz, over about 5 s; i % 25 == 10 puts a
        // spike every 25 samples, 500 ms. For from = 0 they fall at 10, 35 … 235, ten spikes.
        for (int i = from; i <= from + 251; i++) {
            float z = i % 25 == 10 ? spike : 9.8f;
            detector.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0, 0, z}).setTimestamp(i * 20_000_000L).build());
        }
    }

    @Test
    public void accelerometerCountsClearPeaksAndIgnoresNoise() {
        repo.putSteps(today, 0);
        repo.setCurrentSteps(0);
        AccelerometerStepDetectorService detector = start(AccelerometerStepDetectorService.class);
        walk(detector, 12.5f, 0);              // below the threshold of 13: no step
        assertEquals(0, todaysSteps());
        // Starting at 252 keeps timestamps rising from the first window; spikes fall at 260, 285 …
        // 485, again ten, and each must count as one step.
        walk(detector, 20f, 252);              // 10 peaks, 500 ms apart
        assertEquals(10, todaysSteps());
    }

    @Test
    public void serviceIsChosenByTheStepCounterSensor() {
        PackageManager pm = app.getPackageManager();
        // The selector picks SensorListener when the step-counter feature is present, and the
        // accelerometer service otherwise.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        assertEquals(SensorListener.class, ServiceSelector.getServiceClass(pm));
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, false);
        assertEquals(AccelerometerStepDetectorService.class, ServiceSelector.getServiceClass(pm));

        // With the feature still off, ServiceActivity starts the accelerometer service and
        // finishes itself.
        ServiceActivity starter = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertTrue(starter.isFinishing());
        assertEquals(AccelerometerStepDetectorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiversFoldTheCounterAndRestartTheService() {
        repo.putSteps(today, 1000);
        repo.setCurrentSteps(1200);
        // Stored 1000 and current 1200 before the shutdown; after it, current is 0 and today's
        // total reads 200.
        new ShutdownRecevier().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(0, repo.getCurrentSteps());
        assertEquals(200, todaysSteps());

        repo.setCurrentSteps(300);             // counted after the shutdown save, before the reboot
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver adds the 300 counted since to the 200 already stored, giving 500, and
        // zeroes the current count.
        assertEquals(500, todaysSteps());
        assertEquals(0, repo.getCurrentSteps());
        // The boot receiver restarts whichever service the selector chooses for this device.
        assertEquals(ServiceSelector.getServiceClass(app.getPackageManager()).getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // An app update also starts a service.
        new AppUpdatedReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(shadowOf(app).getNextStartedService() != null);
    }

    @Test
    public void pauseActionStopsCountingAndASecondOneResumes() {
        SharedPreferences prefs = app.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        repo.setCurrentSteps(5000);
        SensorListener listener = start(SensorListener.class);
        Intent pause = new Intent(app, SensorListener.class).putExtra("action", "pause");

        // The first pause stores the current 5000 under "pauseCount" and the service stops itself.
        listener.onStartCommand(pause, 0, 1);
        assertEquals(5000, prefs.getInt("pauseCount", -1));
        assertTrue(shadowOf(listener).isStoppedBySelf());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // While "pauseCount" exists, a boot does not start any service.
        assertNull(shadowOf(app).getNextStartedService());   // paused: nothing restarts it

        // The same action again acts as resume and removes "pauseCount".
        listener.onStartCommand(pause, 0, 2);
        assertFalse(prefs.contains("pauseCount"));
    }

    private static Intent detection(int type, int confidence) {
        Intent intent = new Intent();
        // Wraps one detected activity with the given confidence into the intent extra that
        // ActivityRecognitionResult reads its result from.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(
                new DetectedActivity(type, confidence), 1000L, 1000L), intent,
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        return intent;
    }

    @Test
    public void confidentActivityDetectionsAreLogged() {
        // SensorListener must be running so that the detection has a service to reach.
        start(SensorListener.class);
        // A confidence of 50 is not logged, while 90 is below.
        Robolectric.buildIntentService(DetectedActivitiesService.class, detection(DetectedActivity.WALKING, 50)).handleIntent();
        idle();
        assertTrue(AppDatabase.getInstance(app).activityDao().getActivities(0, Long.MAX_VALUE).isEmpty());

        Robolectric.buildIntentService(DetectedActivitiesService.class, detection(DetectedActivity.WALKING, 90)).handleIntent();
        idle();
        List<ActivityRecord> rows = AppDatabase.getInstance(app).activityDao().getActivities(0, Long.MAX_VALUE);
        assertEquals(1, rows.size());
        assertEquals(app.getString(R.string.activity_still), rows.get(0).getName());  // the label shown until now
        // The notification now shows the walking label.
        assertEquals(app.getString(R.string.activity_walking), notificationText(R.id.modeActivity));
    }

    @Test
    public void trackingStopAndStartSwitchActivityUpdates() {
        start(SensorListener.class);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // The stop broadcast saves "activitytracker" as false and blanks the notification's
        // activity label; the start broadcast sets it back to true.
        broadcasts.sendBroadcast(new Intent("com.solvarix.pedometer.activityrecognition.detected_ActivityStop"));
        idle();
        SharedPreferences ggp = app.getSharedPreferences("ggp", Context.MODE_PRIVATE);
        assertFalse(ggp.getBoolean("activitytracker", true));
        assertEquals("", notificationText(R.id.modeActivity));
        broadcasts.sendBroadcast(new Intent("com.solvarix.pedometer.activityrecognition.detected_ActivityStart"));
        idle();
        assertTrue(ggp.getBoolean("activitytracker", false));
    }

    @Test
    public void sleepSegmentsAreStored() {
        start(SensorListener.class);
        // A segment from 1000 ms to 8,000,000 ms; its end time must come back from the
        // sleep_segment table.
        Intent intent = new Intent("com.kingfit.sleep.reciever");
        SafeParcelableSerializer.serializeIterableToIntentExtra(Collections.singletonList(
                new SleepSegmentEvent(1_000L, 8_000_000L, SleepSegmentEvent.STATUS_SUCCESSFUL, 0, 0)),
                intent, "com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT");
        // Sent as a normal broadcast, not through LocalBroadcastManager.
        app.sendBroadcast(intent);                 // to the receiver the running service registered
        idle();
        SQLiteDatabase db = AppDatabase.getInstance(app).getReadableDatabase();
        try (android.database.Cursor c = db.rawQuery("SELECT startTimeMillis, endTimeMillis FROM sleep_segment", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(8_000_000L, c.getLong(1));
        }
    }
}
