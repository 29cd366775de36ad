/*
 * Inflates the generate_profile layout once and keeps its progress ring and percent text as
 * fields, so callers use them without looking them up again.
 */
package com.alretec.pedometer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alretec.pedometer.circularprogressindicator.CircularProgressIndicator;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

/** View binding of layout/generate_profile, written by hand (no Gradle view-binding generator here). */
public final class GenerateProfileBinding {
    private final View root;
    public final CircularProgressIndicator progressView;
    public final TextView percentText;

    private GenerateProfileBinding(View root) {
        this.root = root;
        progressView = root.findViewById(R.id.progress_view);
        percentText = root.findViewById(R.id.percent_text);
    }

    public static GenerateProfileBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's layout_ attributes are not
        // applied here; the caller attaches the root, for example with setContentView.
        return new GenerateProfileBinding(inflater.inflate(R.layout.generate_profile, null, false));
    }

    public View getRoot() {
        return root;
    }
}
