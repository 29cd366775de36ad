/*
 * Starts the step service and closes at once, using a 1×1-pixel window. ServiceSelector picks the
 * service class from the package manager. The class is then started as a foreground service on
 * Android 8.0 and later, or as a plain service on earlier versions.
 */
package com.alretec.pedometer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.pedometer.ServiceSelector;

public class ServiceActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.x = 0;
        params.height = 1;
        params.width = 1;
        params.y = 0;
        this.getWindow().setAttributes(params);
        try {
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            // Any exception from picking or starting the service is printed and not retried.
            Class clazz = ServiceSelector.getServiceClass(pm);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, clazz));
                }else {
                    context.startService(new Intent(context, clazz));
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the activity closes whether or not the service started.
            finish();
        }


    }
}
