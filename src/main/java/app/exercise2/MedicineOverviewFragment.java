/*
 * Builds the same 31 remedy cards from the medicine view layout. getMedicineList pairs literal
 * names with descriptions read from string resources. onCreateView then fills the layout's
 * container with one inflated card per entry, in the array's order. Nothing is cached: the array
 * and every card are recreated each time the view is created, and reading the strings requires the
 * fragment to be attached.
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

public class MedicineOverviewFragment extends Fragment {
    public MedicineOverviewFragment() {

    }

    /**
     * Returns a new array on each call, with the same names and resource strings in the same order
     * as the list fragment. Since getString is used, it only works while the fragment is attached.
     */
    public MedicineEntry[] getMedicineList() {
        return new MedicineEntry[]{
                new MedicineEntry("Aconite", getString(R.string.aconite_msg)),
                new MedicineEntry("Arnica", getString(R.string.aco_ms2)),
                new MedicineEntry("Alumina", getString(R.string.alumina)),
                new MedicineEntry("Arsenicum album", getString(R.string.ars)),
                new MedicineEntry("Apis", getString(R.string.apis)),
                new MedicineEntry("Belladonna", getString(R.string.belladona)),
                new MedicineEntry("Calcarea flourica", getString(R.string.caclflor)),
                new MedicineEntry("Calcarea phosphorica", getString(R.string.calc_phos)),
                new MedicineEntry("Calendula", getString(R.string.calendula)),
                new MedicineEntry("Causticum", getString(R.string.caustic)),
                new MedicineEntry("China", getString(R.string.china)),
                new MedicineEntry("Cineraria maritima", getString(R.string.ceneria)),
                new MedicineEntry("Euphrasia", getString(R.string.euphrasia)),
                new MedicineEntry("Gelsemium", getString(R.string.gelsemium)),
                new MedicineEntry("Hypericum", getString(R.string.eye_injury)),
                new MedicineEntry("Kalium phosphoricum", getString(R.string.kalphos)),
                new MedicineEntry("Ledum", getString(R.string.ledum)),
                new MedicineEntry("Lycopodium", getString(R.string.lyco)),
                new MedicineEntry("Mucokehl", getString(R.string.kucok)),
                new MedicineEntry("Natum muriaticum", getString(R.string.nat_mur)),
                new MedicineEntry("Nux moschata", getString(R.string.nux_mos)),
                new MedicineEntry("Nux vomica", getString(R.string.nux_vom)),
                new MedicineEntry("Phosphorus", getString(R.string.phos)),
                new MedicineEntry("Ruta graviolens", getString(R.string.ruta_grov)),
                new MedicineEntry("Senega", getString(R.string.senega)),
                new MedicineEntry("Sepia", getString(R.string.sepia)),
                new MedicineEntry("Silicia", getString(R.string.silica)),
                new MedicineEntry("Staphysagria", getString(R.string.staphy)),
                new MedicineEntry("Sulphur", getString(R.string.suph)),
                new MedicineEntry("Symphytum", getString(R.string.symph)),
                new MedicineEntry("Zincum mettalicum", getString(R.string.zinc))
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.medicineview, container, false);
        // The cards go into the container inside the layout, not into its scroll view, so the
        // scroll view's single child stays in place.
        LinearLayout cardsContainer = (LinearLayout) rootView.findViewById(R.id.container);
        MedicineEntry[] medicineList = getMedicineList();
        // Clears layout-declared children so only generated cards remain; without this,
        // design-time placeholders would sit above the list.
        cardsContainer.removeAllViews();
        // Example: index 0 yields the Aconite card and index 30 the Zincum mettalicum card, for 31
        // children in total.
        for (int i = 0; i < medicineList.length; i++) {
            // Each entry needs its own inflated view, since one view cannot be added to a parent
            // twice.
            LinearLayout item = (LinearLayout) inflater.inflate(
                    R.layout.medicine, null);
            ((TextView) item.findViewById(R.id.heading)).setText(medicineList[i].title);
            ((TextView) item.findViewById(R.id.description)).setText(medicineList[i].description);
            cardsContainer.addView(item);
        }
        return rootView;
    }

    /**
     * Heading and description pair for one card. It is an inner class, so each entry references
     * its fragment.
     */
    class MedicineEntry {
        String title;
        String description;

        MedicineEntry(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }
}
