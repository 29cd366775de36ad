/*
 * On the broadcast it receives, folds the current step count into today's entry in StepRepository.
 * It creates the entry when the lookup returns MIN_VALUE and adds to it otherwise, then resets the
 * current count to 0 so the same steps are not added twice.
 */
package com.alretec.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.pedometer.StepRepository;

import app.util.AppContext;

public class ShutdownRecevier extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        StepRepository stepRepository = StepRepository.getInstance(context);
        long appKey = AppContext.getToday();
        if (stepRepository.getSteps(appKey) == Integer.MIN_VALUE) {
            stepRepository.putSteps(appKey, stepRepository.getCurrentSteps());
        }else {
            stepRepository.addSteps(appKey, stepRepository.getCurrentSteps());
        }
        stepRepository.setCurrentSteps(0);
        Log.d("kingbrain", "shutdown event");
    }
}
