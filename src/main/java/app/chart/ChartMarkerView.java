/*
 * Marker for the line charts that shows the highlighted entry's y value as a whole number in the
 * layout's tvContent view.
 */
package app.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

/** The line charts' marker: the selected value. */
public class ChartMarkerView extends MarkerView {
    private final TextView content;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        content = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The int cast truncates toward zero, e.g. 72.9 shows as "72" and -3.7 as "-3".
        content.setText(String.valueOf((int) entry.getY()));
    }
}
