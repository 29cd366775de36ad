/*
 * Chooses SensorListener when a package manager is given and PackageChecks.isSupported accepts it;
 * otherwise, including a null manager, it chooses AccelerometerStepDetectorService.
 */
package app.pedometer;

import android.content.pm.PackageManager;

import com.alretec.pedometer.AccelerometerStepDetectorService;
import com.alretec.pedometer.SensorListener;

import sensors.PackageChecks;

public abstract class ServiceSelector {
    public static Class getServiceClass(PackageManager packageManager){
        return (packageManager != null && PackageChecks.isSupported(packageManager))
                ? SensorListener.class
                : AccelerometerStepDetectorService.class;
    }
}
