/*
 * Abstract foreground service that keeps an ongoing step-count notification up to date, follows
 * activity-recognition and sleep-segment updates, and keeps itself running through alarms.
 * Subclasses supply the concrete class, the step sensor registration and step saving. onCreate
 * creates the channel, shows the notification and subscribes; recognized activities arrive as
 * local broadcasts, pass through onActivityDetected, which writes activity rows, switches the
 * label and wake lock, and refreshes the notification. onStartCommand refreshes state on every
 * start and toggles pause, stored as the "pauseCount" preference, whose presence blocks wake-lock
 * acquisition and activity-driven notification refreshes.
 */
package com.alretec.pedometer;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pedometer.NotificationChannelHelper;
import app.pedometer.StepRepository;
import app.pedometer.SleepEventReceiver;

import com.alretec.pedometer.activityrecognition.DetectedActivitiesService;
import com.alretec.pedometer.stats.AppDatabase;
import com.alretec.pedometer.ui.SplashActivity;
import com.alretec.pedometer.widget.Widget;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.tasks.Task;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.PrefHelper;

import records.ActivityRecord;
import records.InsertActivityTask;

import app.stats.SettingsFragment;

import app.util.AppContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * detect user activity
 */
public abstract class BaseSensorService extends Service implements SensorEventListener {
    protected static long startTimeMillis = System.currentTimeMillis();
    /**
     * Static, so the values are shared by every instance and subclass; stepCount is overwritten on
     * each onStartCommand with the repository's current steps before the pause check uses it.
     */
    protected static int stepCount, prevStepCount, lastStepCount;

    private static void onUnsubscribed(Void unused) {
        Log.d("kingfit-sleep", "Successfully unsubscribed to sleep data.");
    }

    private static void onUnsubscribeFailed(Exception exception) {
        Log.d("kingfit-sleep", "Exception when unsubscribing to sleep data: $exception");
    }

    private static void onSubscribed(Void result) {
        Log.d("kingfit-sleep", "Successfully subscribed to sleep data.");
    }

    private static void onSubscribeFailed(Exception exception) {
        Log.d("kingfit-sleep", "FAILED subscribed to sleep data.");
    }

    protected SharedPreferences prefs;
    /**
     * Zero means not loaded yet; updateNotification reads weight and height from preferences only
     * while they are still zero, then keeps the cached value.
     */
    protected int weight = 0;
    private int heightCm = 0;


    private int goal = 0;
    private String activityLabel = "Rest";
    private int activityIcon = R.drawable.ic_unknown;
    private int activityCount = 0;
    /**
     * Stays empty until onCreate calls ensureChannel, and also stays empty below Android O, where
     * no channel is created.
     */
    private String channelId = "";
    private PowerManager.WakeLock wakeLock;

    private AppDatabase database;
    private Intent serviceIntent;
    private PendingIntent activityPendingIntent;
    private PendingIntent sleepPendingIntent;
    private ActivityRecognitionClient activityClient;
    protected SensorManager sensorManager;
    protected NotificationManager notificationManager;
    /**
     * Starts as UNKNOWN, so the first non-UNKNOWN detection always writes a record.
     */
    private int lastActivityType = DetectedActivity.UNKNOWN;
    /**
     * Both receivers are registered in registerShutdownReceivers and unregistered in onDestroy,
     * under the same Android P check.
     */
    private final BroadcastReceiver shutdownReceiver = new ShutdownRecevier();
    private final BroadcastReceiver sleepReceiver = new SleepEventReceiver();

    /**
     * Synchronized because it reads and updates activityCount and lastActivityType together. A row
     * is written only when the type changes or after the tenth call in a row for the same type.
     * Example: after a write for WALKING, nine more WALKING calls return early, and the tenth
     * writes a row with count 10.
     */
    private synchronized void recordActivity(int type) {
        activityCount++;
        if (lastActivityType == type && activityCount < 10) {
            return;
        }
        Log.d("activity type" + type, Integer.toString(activityCount));

        long date = System.currentTimeMillis() / 1000;
        // onActivityDetected calls this before it changes activityLabel, so the stored label is
        // that of the activity that was current before this detection.
        ActivityRecord activity = new ActivityRecord(date, activityLabel, activityCount);
        activityCount = 0;
        lastActivityType = type;

        //db access
        if (database == null) {
            database = AppDatabase.getInstance(getApplicationContext());
        }
        new InsertActivityTask(database, activity).execute();
    }

    /**
     * Returns the channel id the notification builder must use; on Android O and later the channel
     * has low importance, no vibration and public lockscreen visibility.
     */
    private String ensureChannel(Context context, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.kingbrain.pedometer";
            NotificationChannel channel = NotificationChannelHelper.createChannel(id, "com.kingbrain.pedometer_background_service", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mgr.createNotificationChannel(channel);
            return id;
        } else
            return "";
    }

    /**
     * Only the accelerometer-based subclass takes a wake lock, and only while none is held and the
     * counter is not paused. The 10-minute timeout means the lock lapses by itself if no release
     * follows. Any exception is printed and ignored, so step detection continues without the lock.
     */
    protected void acquireWakeLock() {
        try {
            Class<? extends BaseSensorService> clazz = getServiceClass();
            if (clazz == AccelerometerStepDetectorService.class) {
                if (wakeLock == null || !wakeLock.isHeld()) {
                    if (!prefs.contains("pauseCount")) {
                        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        this.wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kingbrain::StepServiceWake");
                        Log.d("kingbrain", "lock aquired");
                        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static DecimalFormat calorieFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.getDefault()));

    /**
     * Derives steps per mile from height times a 0.415 stride factor, then calories per step from
     * weight in pounds times 0.65. Example: 170 cm and 70 kg give 160934.4 / 70.55 ≈ 2281 steps
     * per mile, 100.1 / 2281 ≈ 0.0439 per step, so 1000 steps format as "43.88". A height of zero
     * yields infinite steps per mile and so "0.00".
     */
    public static String formatCalories(int heightCm, int weightKg, int stepCount) {
        final double STRIDE_LENGTH = 0.415;
        final double cmPerMile = 160934.4;
        final double lbsPerKg = 2.2;
        final double stepsPerMile = cmPerMile / (heightCm * STRIDE_LENGTH);
        final double caloriesPerStep = weightKg * lbsPerKg * 0.65 / stepsPerMile;
        final double calories = stepCount * caloriesPerStep;

        // The separator follows the default locale, so the text may read "43,88".
        return calorieFormat.format(calories);
    }

    public static String caloriesText(int heightCm, int weightKg, int steps) {
        return formatCalories(heightCm, weightKg, steps);
    }

    /**
     * Confidence is passed through but not used. Vehicle, still and unknown release the wake lock;
     * cycling, on foot, running, tilting and walking try to acquire it. Any other type keeps the
     * previous label, icon and lock state.
     */
    private void onActivityDetected(int type, int confidence) {
        recordActivity(type);
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                this.activityLabel = getString(R.string.activity_in_vehicle);
                this.activityIcon = R.drawable.ic_round_time_to_leave_24;
                //release the lock
                releaseWakeLock();
                break;
            case DetectedActivity.ON_BICYCLE:
                this.activityLabel = getString(R.string.activity_on_bicycle);
                this.activityIcon = R.drawable.ic_outline_motorcycle_24;
                acquireWakeLock();
                break;
            case DetectedActivity.ON_FOOT:
                this.activityLabel = getString(R.string.activity_on_foot);
                this.activityIcon = R.drawable.ic_baseline_directions_walk_24;
                acquireWakeLock();
                break;
            case DetectedActivity.RUNNING:
                this.activityLabel = getString(R.string.activity_running);
                this.activityIcon = R.drawable.ic_outline_directions_run_24;
                acquireWakeLock();
                break;
            case DetectedActivity.STILL:
                this.activityLabel = getString(R.string.activity_still);
                this.activityIcon = R.drawable.ic_baseline_stop_24;
                releaseWakeLock();
                break;
            // The icon is left unchanged here, unlike in the other cases.
            case DetectedActivity.UNKNOWN:
                this.activityLabel = getString(R.string.activity_unknown);
                releaseWakeLock();
                break;
            case DetectedActivity.TILTING:
                this.activityLabel = getString(R.string.activity_tilting);
                this.activityIcon = R.drawable.ic_baseline_screen_lock_rotation_24;
                acquireWakeLock();
                break;
            case DetectedActivity.WALKING:
                this.activityLabel = getString(R.string.activity_walking);
                this.activityIcon = R.drawable.ic_baseline_directions_walk_24;
                acquireWakeLock();
                break;
        }

        // While paused, detections still update the label and the records, but the notification is
        // not redrawn.
        if (prefs == null || !prefs.contains("pauseCount"))
            updateNotification();
    }

    /**
     * Rebuilds and reposts the foreground notification, broadcasts the step count inside the app,
     * and refreshes the widget. It may run before onCreate assigns prefs, which is why it loads
     * the preferences itself. The goal is reread on every call, unlike weight and height.
     */
    public void updateNotification() {

        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        }

        if (weight == 0) {
            weight = SettingsFragment.getWeightKg(prefs);
        }

        if (heightCm == 0) {
            heightCm = SettingsFragment.getHeightCm(prefs);
        }
        goal = SettingsFragment.getGoal(prefs);

        // The stored daily value and the current in-memory count are added together to get the
        // displayed total.
        int steps = StepRepository.getInstance(getApplicationContext()).getSteps(AppContext.getToday());
        int offsteps = StepRepository.getInstance(getApplicationContext()).getCurrentSteps();

        Context appContext = getApplicationContext();
        Intent resultIntent = new Intent(appContext, SplashActivity.class);

        PendingIntent piResult;
        // Android S and later require an explicit mutability flag on a PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piResult = PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            piResult = PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setContentIntent(piResult)
                .setChannelId(channelId);

        // Integer.MIN_VALUE marks a day with no stored reading; setting steps to -offsteps makes
        // the sum below zero. Otherwise, for example, 500 stored plus 120 current shows 620.
        if (steps == Integer.MIN_VALUE) { //no reading yet, use latest offset
            steps = -offsteps;
        }
        //lets prevent negative
        steps = Math.max(steps + offsteps, 0);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.custom_notification_small);
        remoteViews.setTextViewText(R.id.steps, String.valueOf(steps));
        remoteViews.setTextViewText(R.id.calorie, caloriesText(heightCm, weight, steps));
        remoteViews.setTextViewText(R.id.modeActivity, this.activityLabel);
        // The bar's maximum is the goal and its value is capped at the goal, so 12000 steps
        // against a goal of 10000 shows a full bar.
        remoteViews.setProgressBar(R.id.progress_horizontal, goal, Math.min(goal, steps), false);

        builder.setCustomContentView(remoteViews);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.fitxl)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true);
        Notification n = builder.build();
        // Set directly on the built notification so the user cannot swipe it away.
        n.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Calling startForeground on each refresh both keeps the service in the foreground and
        // replaces the notification with id 11. Any exception, for example when foreground start
        // is refused, is dropped silently.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(11, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
            } else {
                startForeground(11, n);
            }
        } catch (Exception ex) {
        }

        //share to broadcast
        Intent intent = new Intent("com.kingbrain.pedo.accelero");
        intent.putExtra("STEP_COUNT_ACC", steps);
        intent.setPackage(getApplicationContext().getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        //update widget
        Widget.update(this);
    }

    /**
     * Safe to call when no lock exists or it has already timed out.
     */
    protected void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.d("kingbrain", "lock released");
            wakeLock.release();
        }
    }

    /**
     * Returns null, so the service cannot be bound and is used only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("kingbrain", "SensorListener onCreate");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before updateNotification builds the notification with channelId.
        channelId = ensureChannel(this, notificationManager);
        this.activityLabel = getString(R.string.activity_still);
        // Called right after the channel is set up so the service enters the foreground early in
        // its startup.
        updateNotification();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        activityClient = ActivityRecognition.getClient(getApplicationContext());
        serviceIntent = new Intent(this, DetectedActivitiesService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 1 keeps this activity-update PendingIntent separate from the alarm
            // intents, which use codes 2 and 3.
            activityPendingIntent = PendingIntent.getService(this, 1, serviceIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            activityPendingIntent = PendingIntent.getService(this, 1, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        sleepPendingIntent = SleepEventReceiver.getReceiverPendingIntent(this);
        prefs = this.getSharedPreferences("pedometer", MODE_PRIVATE);

        IntentFilter intentFilterAR = new IntentFilter();
        intentFilterAR.addAction("com.solvarix.pedometer.activityrecognition.detected_Activity");
        intentFilterAR.addAction("com.solvarix.pedometer.activityrecognition.detected_ActivityStart");
        intentFilterAR.addAction("com.solvarix.pedometer.activityrecognition.detected_ActivityStop");
        // The local receiver must be registered before activity updates are requested, otherwise
        // early detections arriving as broadcasts would be missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(activityReceiver, intentFilterAR);

        registerShutdownReceivers();

        // The activity tracker preference defaults to true, so updates are requested unless the
        // user has stopped them.
        if (PrefHelper.getBooleanDefaultTrue(this, "ggp", "activitytracker")) {
            requestActivityUpdates();
        } else {
            removeActivityUpdates();
        }
        try {
            database = AppDatabase.getInstance(getApplicationContext());
        } catch (SQLiteCantOpenDatabaseException ignored) {
        }
    }

    /**
     * Undoes onCreate registrations: the sensor listener, activity and sleep subscriptions, the
     * local receiver and, on Android P and later, the two system receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("kingbrain", "service destroyed");
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        removeActivityUpdates();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityReceiver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            unregisterReceiver(shutdownReceiver);
            unregisterReceiver(sleepReceiver);
        }
    }

    /**
     * Registers for shutdown broadcasts and for the sleep broadcast action only on Android P and
     * later. Android 13 and later require an explicit exported flag when registering at runtime.
     */
    private void registerShutdownReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IntentFilter intentFilterSD = new IntentFilter();
            intentFilterSD.addAction(Intent.ACTION_SHUTDOWN);
            intentFilterSD.addAction("android.intent.action.QUICKBOOT_POWEROFF");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(shutdownReceiver, intentFilterSD, RECEIVER_EXPORTED);
            } else {
                registerReceiver(shutdownReceiver, intentFilterSD);
            }
            IntentFilter intentSleepFilter = new IntentFilter();
            intentSleepFilter.addAction("com.kingfit.sleep.reciever");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(sleepReceiver, intentSleepFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(sleepReceiver, intentSleepFilter);
            }
            Log.d("kingfit", "register shutdown and sleep Receiver");
        }
    }

    /**
     * Handles three local actions: a detection, which is acted on only when confidence is above
     * 80; start, which persists the tracker setting and subscribes; and stop, which persists the
     * setting, unsubscribes and clears the label.
     */
    BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.solvarix.pedometer.activityrecognition.detected_Activity")) {
                // A missing type extra becomes -1, which matches none of the switch cases in
                // onActivityDetected, but it is still counted by recordActivity.
                int type = intent.getIntExtra("type", -1);
                int confidence = intent.getIntExtra("confidence", 0);
                if (confidence > 80L) {
                    onActivityDetected(type, confidence);
                }
            } else if (intent.getAction().equals("com.solvarix.pedometer.activityrecognition.detected_ActivityStart")) {
                PrefHelper.setBoolean(context, "ggp", "activitytracker", true);
                requestActivityUpdates();
                // Set before updateNotification so the redraw uses the new state.
                activityIcon = R.drawable.ic_baseline_stop_24;
                updateNotification();
            } else if (intent.getAction().equals("com.solvarix.pedometer.activityrecognition.detected_ActivityStop")) {
                PrefHelper.setBoolean(context, "ggp", "activitytracker", false);
                removeActivityUpdates();
                activityLabel = "";
                activityIcon = android.R.drawable.ic_lock_power_off;
                updateNotification();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            updateNotification();
            reregisterSensor();
            saveSteps();
            scheduleAlarm();

            stepCount = StepRepository.getInstance(this).getCurrentSteps();//back up current steps
            // A "pause" command toggles: without "pauseCount" it pauses, with it it resumes.
            if (intent != null && "pause".equals(intent.getStringExtra("action"))) {
                if (!prefs.contains("pauseCount")) {
                    Log.d("kingbrain", "pedo paused");
                    // scheduleAlarm has already run above, so it must be cancelled here or the
                    // alarm would restart the paused service.
                    cancelAlarm(); //cancel the repeating alarm, stop must be manual
                    stopForeground(true);
                    removeActivityUpdates();
                    // Storing the current count under "pauseCount" is what marks the paused state
                    // for the wake-lock and notification checks.
                    prefs.edit().putInt("pauseCount", stepCount).apply();
                    stopSelf();
                    // START_NOT_STICKY keeps the system from recreating the service after this
                    // stopSelf.
                    return START_NOT_STICKY;
                } else {
                    //toggle between play and pause
                    Log.d("kingbrain", "pedo resumed");
                    prefs.edit().remove("pauseCount").apply();
                    updateNotification();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Log.d("kingbrain", "sensor service task removed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100,
                    PendingIntent.getService(this, 3, new Intent(this, getServiceClass()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100,
                    PendingIntent.getService(this, 3, new Intent(this, getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT));
        }

    }

    /**
     * Returns quietly without the activity-recognition permission. Sleep-segment unsubscription is
     * only attempted on Android Q and later, and its result is only logged.
     */
    private void removeActivityUpdates() {
        Log.d("kingfit", "removeActivityUpdatesHandler");

        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activityClient.removeActivityUpdates(activityPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Task<Void> remSleepUpdatesTask =
                    activityClient.removeSleepSegmentUpdates(sleepPendingIntent);

            remSleepUpdatesTask
                    .addOnSuccessListener(BaseSensorService::onUnsubscribed)
                    .addOnFailureListener(BaseSensorService::onUnsubscribeFailed);
        }
    }

    /**
     * Requests activity updates every 10000 ms through the PendingIntent built in onCreate, and
     * default sleep-segment updates on Android Q and later. Without permission it does nothing,
     * and the start action still leaves the tracker setting on.
     */
    private void requestActivityUpdates() {
        Log.d("kingfit", "requestActivityUpdatesHandler");
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activityClient.requestActivityUpdates(10000
                , activityPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Task<Void> requestSleepUpdatesTask =
                    activityClient.requestSleepSegmentUpdates(sleepPendingIntent, SleepSegmentRequest.getDefaultSleepSegmentRequest());
            requestSleepUpdatesTask
                    .addOnSuccessListener(BaseSensorService::onSubscribed)
                    .addOnFailureListener(BaseSensorService::onSubscribeFailed);
        }
    }

    /**
     * The returned class decides whether a wake lock is taken and is the target of the alarm and
     * restart intents.
     */
    public abstract Class<? extends BaseSensorService> getServiceClass();

    /**
     * The boolean result is not used by this class.
     */
    protected abstract boolean saveSteps();

    /**
     * Request code 2 with FLAG_UPDATE_CURRENT means each call replaces the same alarm instead of
     * adding another. The first trigger is the earlier of getTomorrow and now plus 15 minutes,
     * then it repeats every 15 minutes. Inexact, so the system may shift it.
     */
    void scheduleAlarm() {
        // The two branches differ only in the mutability flag required on Android S and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 2,
                    new Intent(this, getServiceClass()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    Math.min(AppContext.getTomorrow(), System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        } else {
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 2,
                    new Intent(this, getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    Math.min(AppContext.getTomorrow(), System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        }
    }

    /**
     * Cancelling works only because this builds a PendingIntent matching the one from
     * scheduleAlarm: same request code 2 and the same target class.
     */
    void cancelAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 2,
                    new Intent(this, getServiceClass()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.cancel(pi);
        } else {
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 2,
                    new Intent(this, getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.cancel(pi);
        }
    }

    /**
     * Unregistering first stops a second start command from leaving this listener registered
     * twice. A failure in the subclass registration is printed and ignored, so the service keeps
     * running without a sensor.
     */
    void reregisterSensor() {
        Log.d("kingbrain", "re-register sensor");
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        sm.unregisterListener(this);
        try {
            registerStepSensor(sm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from reregisterSensor after any previous registration of this listener is removed.
     */
    protected abstract void registerStepSensor(SensorManager sm);
}
