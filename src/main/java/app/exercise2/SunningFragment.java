/*
 * Shows one card about sunning. It inflates the medicine view layout, clears the scroll view in
 * it, and adds a single medicine card whose heading and text come from string resources. The view
 * tree is rebuilt on every call.
 */
package app.exercise2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

public class SunningFragment extends Fragment {
    public SunningFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.medicineview, container, false);
        ScrollView exercisesHolder = (ScrollView) rootView.findViewById(R.id.scrollViewId);

        // Clearing first is required because a ScrollView accepts only one direct child; the
        // layout's own child is discarded in favour of the card.
        exercisesHolder.removeAllViews();
        // The null parent means the card's root layout params are ignored when it is added.
        LinearLayout sunningCard = (LinearLayout) inflater.inflate(
                R.layout.medicine, null);
        ((TextView) sunningCard.findViewById(R.id.heading)).setText(R.string.sunning_heading);
        ((TextView) sunningCard.findViewById(R.id.description)).setText(R.string.sunning_msg2);
        exercisesHolder.addView(sunningCard);
        return rootView;
    }
}
