/* Stand-in for the Google Fit sign-in and sync helper (Google sign-in is not rebuilt here): it
 * never connects. Only the members SettingsFragment and MainActivity call. */
package j3;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alretec.pedometer.ui.MainActivity;

public class FitSyncHelper {

    public boolean isConnected() {
        return false;
    }

    /** Sign-in cannot happen here, so the switch goes back off and the label is left as it is. */
    public static void connect(Bundle savedInstanceState, MainActivity activity, TextView accountLabel, SwitchCompat toggle) {
        toggle.setChecked(false);
    }

    public static void saveInstanceState(Bundle outState, MainActivity activity) {
    }
}
