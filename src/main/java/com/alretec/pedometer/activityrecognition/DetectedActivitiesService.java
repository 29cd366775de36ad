/*
 * Receives activity-recognition results from Google Play services and passes on only the most
 * probable activity, as its type and confidence ints, inside the app through
 * LocalBroadcastManager. Each intent is handled on the IntentService worker thread.
 */
package com.alretec.pedometer.activityrecognition;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

/** Hands the most probable detected activity on to the step service as a local broadcast. */
public class DetectedActivitiesService extends IntentService {

    public DetectedActivitiesService() {
        super("DetectedActivitiesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // Intents with no recognition result in them are dropped, so nothing is broadcast for
        // them.
        if (result == null) return;
        DetectedActivity activity = result.getMostProbableActivity();
        Intent detected = new Intent("com.solvarix.pedometer.activityrecognition.detected_Activity");
        detected.putExtra("type", activity.getType());
        detected.putExtra("confidence", activity.getConfidence());
        LocalBroadcastManager.getInstance(this).sendBroadcast(detected);
    }
}
