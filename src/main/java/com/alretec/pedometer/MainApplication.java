/*
 * At process start, enables BootReceiver, creates the StepRepository singleton and initializes
 * AppDatabase, in that order, before any component uses them.
 */
package com.alretec.pedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.base.BaseApplication;
import app.pedometer.StepRepository;

import com.alretec.pedometer.stats.AppDatabase;

public class MainApplication extends BaseApplication {


    private void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);

        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        );
    }
    @Override
    public void onCreate() {

        super.onCreate();
        enableBootReceiver(getApplicationContext());
        StepRepository.getInstance(getApplicationContext());
        AppDatabase.init(getApplicationContext());

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
