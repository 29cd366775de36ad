/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars as rectangles, each in its entry's colour. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, as are the two switches below; in the real chart they add bar shadows, place
     * values and highlight whole stacks.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        BarData data = getData();
        float half = slotWidth() * data.getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() < minX() || e.getX() > maxX()) continue;
                float x = toViewX(e.getX());
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - half, toViewY(e.getY()), x + half, toViewY(minY()), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor(i));
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Values are truncated to whole numbers here, while the real chart formats
                    // them with its value formatter.
                    canvas.drawText(String.valueOf((int) e.getY()), x, toViewY(e.getY()) - 4, paint);
                }
            }
        }
    }
}
