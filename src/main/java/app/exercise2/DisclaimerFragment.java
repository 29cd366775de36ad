/*
 * Shows a single disclaimer card. It inflates the shared medicine view layout, empties the scroll
 * view inside it, and adds one medicine card whose heading and description come from string
 * resources. No state is kept, and each call to onCreateView builds a fresh view tree.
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

public class DisclaimerFragment extends Fragment {
    public DisclaimerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.medicineview, container, false);
        ScrollView exercisesHolder = (ScrollView) rootView.findViewById(R.id.scrollViewId);

        // A ScrollView can host only one direct child, so whatever the layout already placed
        // inside it is removed first; adding the card without this would throw if a child were
        // present.
        exercisesHolder.removeAllViews();

        // Inflated with a null parent, so the card's own root layout params are dropped and
        // addView gives it the ScrollView's defaults.
        LinearLayout listItemMedicine = (LinearLayout) inflater.inflate(
                R.layout.medicine, null);

        ((TextView) listItemMedicine.findViewById(R.id.heading)).setText(R.string.disclaimer);
        ((TextView) listItemMedicine.findViewById(R.id.description)).setText(R.string.disclaimer_fragment);
        exercisesHolder.addView(listItemMedicine);

        return rootView;
    }
}
