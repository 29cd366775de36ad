/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
