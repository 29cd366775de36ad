/*
 * When this broadcast arrives, it logs the event and restarts the step service with an empty
 * intent. Any exception from starting the service is printed and swallowed.
 */
package com.alretec.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.pedometer.ServiceStarter;

public class AppUpdatedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("steptracker", "app updated");
        try {
            ServiceStarter.startStepService(context.getApplicationContext(), new Intent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
