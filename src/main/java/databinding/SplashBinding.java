/*
 * Inflates the splash layout and keeps its root and its two spinner views as fields, so the splash
 * screen uses them without repeated lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

/** View binding of layout/splash, written by hand (no Gradle view-binding generator here). */
public final class SplashBinding {
    private final View root;
    public final View firstSpinView;
    public final View secondSpinView;

    private SplashBinding(View root) {
        this.root = root;
        firstSpinView = root.findViewById(R.id.first_spin_view);
        secondSpinView = root.findViewById(R.id.second_spin_view);
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller adds the root itself, for example
        // with setContentView.
        return new SplashBinding(inflater.inflate(R.layout.splash, null, false));
    }

    public View getRoot() {
        return root;
    }
}
