/*
 * Shows the heart tab's layout and wires its three buttons to open the measuring screen, each
 * passing a different mode number in the intent.
 */
package fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.solvarix.healthwatcher.activity.HeartRateProcessActivity;

/** The heart host's home tab: starts a quick, a normal or an accurate measurement. */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.heart_home, container, false);
        view.findViewById(R.id.heart_quick).setOnClickListener(v -> measure(0));
        view.findViewById(R.id.heart_measure).setOnClickListener(v -> measure(1));
        view.findViewById(R.id.heart_accurate).setOnClickListener(v -> measure(2));
        return view;
    }

    /** Mode as HeartRateProcessActivity reads extra "accurate": 0 quick, 1 measure, 2 accurate. */
    private void measure(int mode) {
        // Uses getActivity() as the context, which is null when the fragment is detached, so this
        // must only run while it is attached, as clicks on its own view do.
        startActivity(new Intent(getActivity(), HeartRateProcessActivity.class).putExtra("accurate", mode));
    }
}
