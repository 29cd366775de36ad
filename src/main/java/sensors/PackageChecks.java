/*
 * A static probe of the PackageManager's step-counter feature flag.
 */
package sensors;

import android.content.pm.PackageManager;

public abstract class PackageChecks {

    /** Whether the device has a hardware step counter. */
    public static boolean isSupported(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }
}
