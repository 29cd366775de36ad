/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Each data set as a polyline through its entries, with a dot in the circle colour on each. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        LineData data = getData();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Every entry is drawn, even outside the visible x window, and no values are
                // written; the real chart clips to the viewport and labels points by default.
                if (i == 0) path.moveTo(toViewX(e.getX()), toViewY(e.getY()));
                else path.lineTo(toViewX(e.getX()), toViewY(e.getY()));
            }
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            float radius = set.getCircleRadius() * getResources().getDisplayMetrics().density;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(toViewX(e.getX()), toViewY(e.getY()), radius, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
