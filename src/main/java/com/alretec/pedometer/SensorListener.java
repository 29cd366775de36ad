/*
 * Counts steps from the hardware step-counter sensor as a subclass of BaseSensorService. Each
 * sensor event stores the cumulative count since boot in lastStepCount and calls saveSteps.
 * saveSteps throttles writes, reconciles the count with today's entry in StepRepository, records
 * the count as the current steps and refreshes the notification. The inherited prevStepCount and
 * startTimeMillis hold the count and time of the last save.
 */
package com.alretec.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

import app.pedometer.StepRepository;

import app.util.AppContext;

import java.util.Date;

public class SensorListener extends BaseSensorService {

    /**
     * registers this service as listener of the hardware step counter
     */
    @Override
    public void registerStepSensor(SensorManager sm) {
        Log.d("kingbrain", "harware sensor");
        // enable batching with a max report latency of 0.5 s
        sm.registerListener(SensorListener.this,
                sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, 500000);
    }

    /*
     * We want to reduce writing to disk as much as possible for fast-forwarders. Therefore,
     * only write the current step count if it changed by more than 3 steps
     * or at least 3 seconds passed since the last save
     */
    @Override
    protected boolean saveSteps() {
        // Example: after a save at 100 steps, a reading of 103 fails the first test but still
        // saves once 3000 ms have passed since that save.
        boolean shouldSave = false;
        if (lastStepCount > prevStepCount + 3) {
            shouldSave = true;
        }
        // The lastStepCount > 0 check keeps a zero reading from being saved on the time rule
        // alone.
        if (lastStepCount > 0 && System.currentTimeMillis() >= startTimeMillis + 3000) {
            shouldSave = true;
        }

        if (shouldSave) {
            Log.d("kingbrain", "saving steps: "
                    + "steps=" + lastStepCount + " lastSave="
                    + prevStepCount + " lastSaveTime=" + new Date(startTimeMillis));
            // Serialises this read-modify-write of today's entry with other blocks that
            // synchronize on this service.
            synchronized (this) {
               int savedSteps = StepRepository.getInstance(getApplicationContext()).getSteps(AppContext.getToday());
                // MIN_VALUE means there is no entry for today yet. pauseDifference is the count
                // minus the stored pauseCount, or 0 when none is stored, so today starts at
                // pauseCount. Example: pauseCount 1000 and count 1200 give a difference of 200,
                // today is stored as 1000 and pauseCount becomes 1200.
                if(savedSteps == Integer.MIN_VALUE) {
                    int pauseDifference =  lastStepCount - getSharedPreferences("pedometer",
                            Context.MODE_PRIVATE).getInt("pauseCount",
                            lastStepCount);
                    StepRepository.getInstance(getApplicationContext()).putSteps(AppContext.getToday(), lastStepCount - pauseDifference);
                    if (pauseDifference > 0) {
                        getSharedPreferences("pedometer",
                                Context.MODE_PRIVATE).edit().putInt("pauseCount",
                                lastStepCount).commit();
                    }
                }else {
                    // A sum below zero with a positive count means the saved value is negative and
                    // larger than the count. Example: saved -5000 and count 3000 give |−2000| =
                    // 2000, which is added to today's entry.
                    if (lastStepCount+savedSteps<0){
                        if(lastStepCount>0) {
                            int difference = Math.abs(savedSteps + lastStepCount);
                            Log.d("kingbrain", "correction in steps for bad shutdown: " + difference);
                            StepRepository.getInstance(getApplicationContext()).addSteps(AppContext.getToday(), difference);
                        }
                    }
                }
                // Written on every save; ShutdownRecevier later adds this value to today's entry
                // and resets it to 0.
                StepRepository.getInstance(getApplicationContext()).setCurrentSteps(lastStepCount);
            }
            // Both throttle markers are reset only after a save.
            prevStepCount = lastStepCount;
            startTimeMillis = System.currentTimeMillis();
            updateNotification();
        }

        return shouldSave;
    }

    @Override
    public Class getServiceClass()
    {
        return SensorListener.class;
    }

    // counter, return real step count since boot
    @Override
    public void onSensorChanged(SensorEvent event) {
        final int sensorType = event.sensor.getType();
                if (sensorType == Sensor.TYPE_STEP_COUNTER) {
                    try {
                        // Readings above Integer.MAX_VALUE are dropped so that the int cast cannot
                        // overflow. Any exception raised while saving is printed, and that event
                        // is lost.
                        if (event.values[0] > Integer.MAX_VALUE) {
                            return;
                        } else {
                            lastStepCount = (int) event.values[0];
                        }
                        saveSteps();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
    }
    // not in use
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
