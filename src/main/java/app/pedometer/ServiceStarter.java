/*
 * Starts the selected step-counting service unless the "pedometer" preferences already hold a
 * "pauseCount" entry.
 */
package app.pedometer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public abstract class ServiceStarter {

    public static void startStepService(Context context, Intent intent){
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("pedometer", Context.MODE_PRIVATE);
            if (sharedPreferences != null && !sharedPreferences.contains("pauseCount")){
                // The intent argument is replaced here, so what gets started is always the class
                // chosen by ServiceSelector.
                intent = new Intent(context, ServiceSelector.getServiceClass(context.getPackageManager()));

                // API 26 and up need startForegroundService; a start the system refuses throws
                // IllegalStateException, which is caught and printed rather than propagated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    Log.d("stepcounter", "creating FGS");
                    context.startForegroundService(intent);
                }else {
                    Log.d("stepcounter", "creating BGS");
                    context.startService(intent);
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
}
