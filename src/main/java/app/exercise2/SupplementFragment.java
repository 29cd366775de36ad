/*
 * Lists six supplements as cards. getSupplements pairs fixed names with descriptions from string
 * resources. onCreateView then adds one inflated medicine card per entry to the container of the
 * medicine view layout, keeping array order. Everything is rebuilt on each call.
 */
package app.exercise2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

public class SupplementFragment extends Fragment {
    public SupplementFragment() {

    }

    /**
     * Names are literal; only the descriptions are resource strings. Because getString needs a
     * host, this must be called while the fragment is attached.
     */
    public SupplementItem[] getSupplements() {
        return new SupplementItem[]{
                new SupplementItem("Vitamin A", getString(R.string.vita_a)),
                new SupplementItem("Vitamin C", getString(R.string.vita_c)),
                new SupplementItem("Vitamin E", getString(R.string.vita_e)),
                new SupplementItem("Lutein", getString(R.string.lutein)),
                new SupplementItem("Fatty acids", getString(R.string.fatty_acids)),
                new SupplementItem("Zinc", getString(R.string.zinc_food)),
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.medicineview, container, false);
        LinearLayout exercisesHolder = (LinearLayout) rootView.findViewById(R.id.container);
        SupplementItem[] items = getSupplements();
        // Removes layout-declared children so the container holds exactly six cards, from Vitamin
        // A through Zinc.
        exercisesHolder.removeAllViews();

        for (int i = 0; i < items.length; i++) {
            LinearLayout listItemMedicine = (LinearLayout) inflater.inflate(
                    R.layout.medicine, null);
            ((TextView) listItemMedicine.findViewById(R.id.heading)).setText(items[i].title);
            ((TextView) listItemMedicine.findViewById(R.id.description)).setText(items[i].description);
            exercisesHolder.addView(listItemMedicine);
        }
        return rootView;
    }

    /**
     * One card's title and description. It is inner, so it references the fragment.
     */
    class SupplementItem {
        String title;
        String description;

        SupplementItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

}
