/*
 * Counts walking steps from raw accelerometer readings in batches of about five seconds. Each
 * reading becomes a SensorSample in sensorWindow, and once the window spans more than five seconds
 * of sensor time it goes to processBatch. processBatch computes each sample's acceleration
 * magnitude, converts timestamps to wall-clock milliseconds, keeps the strongest sample of each
 * run above 13, and drops near-duplicates closer than 400 ms. It then counts what remains. A batch
 * with more than two steps is added to the repository's current count, written to
 * BaseSensorService.lastStepCount and persisted through saveSteps. After that, the notification is
 * refreshed. The working lists are cleared after every batch, so no state carries between batches
 * except the running stepCount.
 */
package com.alretec.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppContext;
import app.pedometer.SensorStepListener;
import app.pedometer.StepDetector;
import app.pedometer.StepRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccelerometerStepDetectorService extends BaseSensorService
        implements SensorStepListener {
    private StepDetector sensorRegistrar;
    private long timeOffset;
    private List pendingSamples = new ArrayList();
    private long stepBase = 0L;
    private long lastStepTime = 0L;
    private ArrayList sensorWindow = new ArrayList();
    private ArrayList sampleBuffer=new ArrayList();
    private ArrayList peaks=new ArrayList();
    private ArrayList stepEvents=new ArrayList();
    private int stepCount=0;

    /**
     * Acts only when lastStepCount is positive. If today has no stored entry (Integer.MIN_VALUE),
     * it stores the smaller of lastStepCount and the saved pauseCount. For example, last 120 and
     * pauseCount 100 gives diff 20, stores 100 and moves pauseCount to 120; with no pauseCount
     * saved, the default equals last and all 120 are stored. If today's entry plus lastStepCount
     * is negative, the shortfall is added back; for example, entry -150 with last 100 adds 50. The
     * method always returns false.
     */
    @Override
    protected boolean saveSteps() {
        StepRepository repo = StepRepository.getInstance( getApplicationContext() );
        // Serializes concurrent saves on this service instance, so the read-then-write of today's
        // entry and pauseCount is not interleaved.
        synchronized (this) {
            if (BaseSensorService.lastStepCount > 0) {
                int offset = StepRepository.getInstance(getApplicationContext()).getSteps(AppContext.getToday());
                if (offset == Integer.MIN_VALUE) {
                    SharedPreferences prefs = this.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
                    int paused = prefs.getInt("pauseCount", BaseSensorService.lastStepCount);
                    int diff = lastStepCount - paused;
                    diff = Math.max(0, diff);
                    repo.putSteps(AppContext.getToday(), lastStepCount - diff);
                    if (diff > 0) {
                        // commit writes synchronously, so the new pauseCount is on disk before the
                        // shared step fields are updated below.
                        prefs.edit().putInt("pauseCount", lastStepCount).commit();
                    }
                } else if (BaseSensorService.lastStepCount + offset < 0) {
                    int correction = Math.abs(BaseSensorService.lastStepCount + offset);
                    Log.d("steptracker", "correction in steps for bad shutdown: " + correction);
                    StepRepository.getInstance(getApplicationContext()).addSteps(AppContext.getToday(), correction);
                }
                    repo.setCurrentSteps(BaseSensorService.lastStepCount);
                    BaseSensorService.prevStepCount = lastStepCount;
                    BaseSensorService.startTimeMillis = System.currentTimeMillis();
            }
        }
        return false;
    }
    /**
     * Orders samples by ascending magnitude, so after sorting the last element is the strongest.
     */
    public class MagnitudeComparator implements Comparator {
        public int compareMagnitude(SensorSample first, SensorSample second) {
            return first.magnitude < second.magnitude ? -1 : (first.magnitude > second.magnitude ? 1 : 0);
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareMagnitude((SensorSample)o1, (SensorSample)o2);
        }
    }

    /**
     * One accelerometer reading. timestamp holds sensor nanoseconds until processBatch turns it
     * into wall-clock milliseconds. magnitude is filled in there too, and valid is cleared by
     * removeDuplicateSteps.
     */
    class SensorSample {
        public float accelX;
        public float accelY;
        public float accelZ;
        public long timestamp;
        public double magnitude;
        public boolean valid = true;
    }

    /**
     * Reacquires the wake lock whenever the screen turns off; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AccelerometerStepDetectorService.this.acquireWakeLock();
        }
    };

    public AccelerometerStepDetectorService() {
        this( "");
    }
    /**
     * Makes this service the listener of its StepDetector and zeroes the counters before any
     * sensor data arrives.
     */
    public AccelerometerStepDetectorService(String classname) {
        this.sensorRegistrar = new StepDetector();
        this.sensorRegistrar.setListener(this);
        stepBase = 0L;
        stepCount = 0;
        lastStepTime = 0L;
        pendingSamples.clear();
    }

    /**
     * The three magnitude bands (above 50, above 30, the rest) differ only in log tag; each valid
     * event adds one. The local stepCount counts this batch, and the field is a running total
     * since creation. A batch with one or two valid events only takes the wake lock and is not
     * added to the stored count. With 5 valid events and 300 current steps, lastStepCount becomes
     * 305.
     */
    public void countSteps() {
        int stepCount = 0;
        for (int i = 0; i < stepEvents.size(); i++) {
            if (((SensorSample)stepEvents.get(i)).valid) {
                if (((SensorSample)stepEvents.get(i)).magnitude > 50) {
                    this.stepCount++;
                    Log.d("stepdetectorv4" , "step detected:::" + ((int)((SensorSample)stepEvents.get(i)).magnitude) + ":::::::::" + this.stepCount);
                } else if (((SensorSample)stepEvents.get(i)).magnitude > 30) {
                    this.stepCount++;
                    Log.d("stepdetectorv3" , "step detected:::" + ((int)((SensorSample)stepEvents.get(i)).magnitude) + ":::::::::" + this.stepCount);
                } else {
                    this.stepCount++;
                    Log.d("stepdetectorv2" , "step detected:::" + ((int)((SensorSample)stepEvents.get(i)).magnitude) + ":::::::::" + this.stepCount);
                }
                stepCount++;
            }
        }
        if (stepCount > 0) {
            acquireWakeLock();
            if (stepCount > 2) {
                int count = StepRepository.getInstance(getApplicationContext()).getCurrentSteps() + stepCount;
                BaseSensorService.lastStepCount = count;
                saveSteps();
                updateNotification();
            }
        }
    }

    /**
     * Samples above 13 (gravity alone gives about 9.8) are gathered into peaks. At the first
     * sample at or below 13 after such a run, the largest of the run becomes a step event, and the
     * flag stops later low samples from repeating this. For example, magnitudes 9, 14, 16, 12, 15
     * yield one event at 16. The trailing 15 stays in peaks, and processBatch clears it.
     */
    public void detectPeaks() {
        int lastPeak = 0;
        for (int i = 0; i < sampleBuffer.size(); i++) {
            if (((SensorSample)sampleBuffer.get(i)).magnitude > 13) {
                peaks.add(sampleBuffer.get(i));
                lastPeak = 0;
            } else if (lastPeak == 0) {
                if (peaks.size() > 0) {
                    Collections.sort(peaks, new MagnitudeComparator());
                    stepEvents.add(peaks.get(peaks.size() - 1));
                    peaks.clear();
                }
                lastPeak = 1;
            }
        }
    }

    @Override
    public Class getServiceClass() {
        return AccelerometerStepDetectorService.class;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stepBase = 0L;
        lastStepTime = 0L;
        pendingSamples.clear();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        unregisterReceiver(screenOffReceiver);
        stepCount = 0;
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Other sensor types delivered to this listener are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            SensorSample sample = new SensorSample();
            sample.accelX = event.values[0];
            sample.accelY = event.values[1];
            sample.accelZ = event.values[2];
            sample.timestamp = event.timestamp;
            sensorWindow.add(sample);
            if (sensorWindow.size() > 0) {
                // Timestamps are still in nanoseconds here, so 5E09 is five seconds. The sample
                // that crosses the limit is part of the batch that is passed on.
                if ((((SensorSample)sensorWindow.get(sensorWindow.size()-1)).timestamp -  ((SensorSample)sensorWindow.get(0)).timestamp) >  5E09F) {
                    // The list is swapped before processing, so later readings go into a fresh
                    // window rather than the batch being processed.
                    ArrayList oldList = sensorWindow;
                    sensorWindow = new ArrayList();
                    processBatch(oldList);
                }
            }
        }
    }

    public void processBatch(List batch) {
        sampleBuffer.addAll(batch);
        // Offset between wall-clock time and elapsedRealtime. Adding it to the sensor time
        // (nanoseconds divided by 1,000,000 to get milliseconds) gives wall-clock milliseconds.
        timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        for (int i = 0; i < sampleBuffer.size(); i++) {
            ((SensorSample)sampleBuffer.get(i)).magnitude = Math.sqrt(Math.pow(((SensorSample)sampleBuffer.get(i)).accelX, 2.0d) + Math.pow(((SensorSample)sampleBuffer.get(i)).accelY, 2.0d) + Math.pow(((SensorSample)sampleBuffer.get(i)).accelZ, 2.0d));
            ((SensorSample)sampleBuffer.get(i)).timestamp=((SensorSample)sampleBuffer.get(i)).timestamp/1000000 + timeOffset;
        }

        // Order matters: peaks must exist before duplicates are marked, and countSteps reads the
        // valid flags. The clears after it keep one batch's samples and events from being counted
        // again.
        detectPeaks();
        removeDuplicateSteps();
        countSteps();
        sampleBuffer.clear();
        peaks.clear();
        stepEvents.clear();
    }

    @Override
    public void registerStepSensor(SensorManager manager) {
        if (manager == null) {
            return;
        }
        Log.d("steptracker", "accelerometer sensor");

        // Samples at game rate and lets the system hold readings for up to 50,000,000 µs (50 s)
        // before delivering them.
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME, 50000000);
    }

    /**
     * Compares each event with the next one in the list. When the first is valid and they are
     * under 400 ms apart, the weaker one is marked invalid, and on equal magnitude the later one
     * is. For example, events at 1000 ms (magnitude 15) and 1300 ms (magnitude 18) invalidate the
     * first.
     */
    public void removeDuplicateSteps() {
        for (int i = 0; i < stepEvents.size() - 1; i++) {
            if (((SensorSample)stepEvents.get(i)).valid && ((SensorSample)stepEvents.get(i + 1)).timestamp - ((SensorSample)stepEvents.get(i)).timestamp < 400) {
                if (((SensorSample)stepEvents.get(i + 1)).magnitude > ((SensorSample)stepEvents.get(i)).magnitude) {
                    ((SensorSample)stepEvents.get(i)).valid = false;
                } else {
                    ((SensorSample)stepEvents.get(i + 1)).valid = false;
                }
            }
        }
    }
}
