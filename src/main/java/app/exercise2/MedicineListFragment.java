/*
 * Lists 31 named remedies as stacked cards. getMedicines pairs each fixed name with a description
 * read from string resources. onCreateView then inflates the food view layout and adds one
 * medicine card per entry to its container, in array order. The entries are rebuilt on every call
 * rather than cached, so they are read from the resources in effect when the view is created.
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

public class MedicineListFragment extends Fragment {
    public MedicineListFragment() {

    }

    /**
     * Only the descriptions come from resources; the names are literal. getString reads the host's
     * resources, so calling this before the fragment is attached throws instead of returning a
     * partial list.
     */
    public MedicineItem[] getMedicines() {
        return new MedicineItem[]{
                new MedicineItem("Aconite", getString(R.string.aconite_msg)),
                new MedicineItem("Arnica", getString(R.string.aco_ms2)),
                new MedicineItem("Alumina", getString(R.string.alumina)),
                new MedicineItem("Arsenicum album", getString(R.string.ars)),
                new MedicineItem("Apis", getString(R.string.apis)),
                new MedicineItem("Belladonna", getString(R.string.belladona)),
                new MedicineItem("Calcarea flourica", getString(R.string.caclflor)),
                new MedicineItem("Calcarea phosphorica", getString(R.string.calc_phos)),
                new MedicineItem("Calendula", getString(R.string.calendula)),
                new MedicineItem("Causticum", getString(R.string.caustic)),
                new MedicineItem("China", getString(R.string.china)),
                new MedicineItem("Cineraria maritima", getString(R.string.ceneria)),
                new MedicineItem("Euphrasia", getString(R.string.euphrasia)),
                new MedicineItem("Gelsemium", getString(R.string.gelsemium)),
                new MedicineItem("Hypericum", getString(R.string.eye_injury)),
                new MedicineItem("Kalium phosphoricum", getString(R.string.kalphos)),
                new MedicineItem("Ledum", getString(R.string.ledum)),
                new MedicineItem("Lycopodium", getString(R.string.lyco)),
                new MedicineItem("Mucokehl", getString(R.string.kucok)),
                new MedicineItem("Natum muriaticum", getString(R.string.nat_mur)),
                new MedicineItem("Nux moschata", getString(R.string.nux_mos)),
                new MedicineItem("Nux vomica", getString(R.string.nux_vom)),
                new MedicineItem("Phosphorus", getString(R.string.phos)),
                new MedicineItem("Ruta graviolens", getString(R.string.ruta_grov)),
                new MedicineItem("Senega", getString(R.string.senega)),
                new MedicineItem("Sepia", getString(R.string.sepia)),
                new MedicineItem("Silicia", getString(R.string.silica)),
                new MedicineItem("Staphysagria", getString(R.string.staphy)),
                new MedicineItem("Sulphur", getString(R.string.suph)),
                new MedicineItem("Symphytum", getString(R.string.symph)),
                new MedicineItem("Zincum mettalicum", getString(R.string.zinc))
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.foodview, container, false);
        LinearLayout exercisesHolder = (LinearLayout) rootView.findViewById(R.id.container);
        MedicineItem[] items = getMedicines();
        // Drops any children the layout declares inside the container, so it ends up holding
        // exactly one card per entry and nothing else.
        exercisesHolder.removeAllViews();
        // Example: with 31 entries, i runs from 0 to 30 and the container ends with 31 cards,
        // Aconite first and Zincum mettalicum last.
        for (int i = 0; i < items.length; i++) {
            // A fresh card is inflated on each pass because a view can have only one parent;
            // adding the same view twice would throw on the second addView.
            LinearLayout listItemMedicine = (LinearLayout) inflater.inflate(
                    R.layout.medicine, null);
            ((TextView) listItemMedicine.findViewById(R.id.heading)).setText(items[i].title);
            ((TextView) listItemMedicine.findViewById(R.id.description)).setText(items[i].description);
            exercisesHolder.addView(listItemMedicine);
        }
        return rootView;
    }

    /**
     * Holds one card's heading and description. As a non-static inner class, each instance keeps a
     * reference to the fragment that created it.
     */
    class MedicineItem {
        String title;
        String description;

        MedicineItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

}
