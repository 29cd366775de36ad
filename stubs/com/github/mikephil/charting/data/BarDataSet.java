/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * Border width and colour are ignored; the library draws borders with them.
     */
    public void setBarBorderWidth(float width) {
    }

    public void setBarBorderColor(int color) {
    }
}
