/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with x and y axes. x runs over the entries (or the visible window), y from the left
 * axis' minimum (0 unless set) to its maximum (the data's unless set); limit lines and x labels
 * are drawn under the data.
 */
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept only so callers can configure it: nothing draws a right axis here, whereas the real
     * chart shows it by default.
     */
    private final YAxis axisRight = new YAxis();
    private float visibleXRange = Float.NaN;
    private float viewStartX = Float.NaN;
    protected final float labelSpace;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelSpace = 16 * getResources().getDisplayMetrics().density;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** At most this many x units are shown at a time. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /**
     * Moves the visible window so that it starts at x (shown at once, not animated), as far as
     * the window stays inside the data: while all entries fit, nothing moves.
     */
    public void moveViewToAnimated(float x, float y, YAxis.AxisDependency axis, long durationMillis) {
        viewStartX = x;
        invalidate();
    }

    protected float minX() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries()) {
            min = Math.min(min, e.getX());
            max = Math.max(max, e.getX());
        }
        if (min == Float.MAX_VALUE) return 0;
        if (Float.isNaN(viewStartX) || Float.isNaN(visibleXRange)) return min;
        return Math.max(min, Math.min(viewStartX, max - visibleXRange));
    }

    protected float maxX() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries()) max = Math.max(max, e.getX());
        if (!Float.isNaN(visibleXRange)) max = Math.min(max, minX() + visibleXRange);
        return max == -Float.MAX_VALUE ? 1 : max;
    }

    protected float minY() {
        // Unset, the minimum is 0 here; the real chart derives it from the data with some space
        // below.
        return Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
    }

    protected float maxY() {
        if (!Float.isNaN(axisLeft.getAxisMaximum())) return axisLeft.getAxisMaximum();
        // The maximum is the largest y but at least 1, with no headroom; the real chart adds a top
        // margin.
        float max = 1;
        for (Entry e : entries()) max = Math.max(max, e.getY());
        return max;
    }

    /** The view x of an entry x: the range is spread over the width with half a slot each side. */
    protected float toViewX(float x) {
        float slots = maxX() - minX() + 1;
        return (x - minX() + 0.5f) * getWidth() / slots;
    }

    protected float toViewY(float y) {
        float plot = getHeight() - labelSpace;
        return plot - (y - minY()) / (maxY() - minY()) * plot;
    }

    protected float slotWidth() {
        return getWidth() / (maxX() - minX() + 1);
    }

    protected java.util.List<Entry> entries() {
        java.util.List<Entry> all = new java.util.ArrayList<>();
        T data = getData();
        if (data == null) return all;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) all.add(set.getEntryForIndex(i));
        }
        return all;
    }

    @Override
    protected Highlight highlightAt(float viewX) {
        T data = getData();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(toViewX(e.getX()) - viewX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        IDataSet set = getData().getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) return e;
        }
        return null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStrokeWidth(2);
        for (LimitLine line : getAxisLeft().getLimitLines()) {
            float y = toViewY(line.getLimit());
            // Limit lines are drawn in this fixed red with a 2-pixel stroke, unlike the real
            // chart, which uses each line's own colour and width.
            paint.setColor(0xFFE53935);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel() == null ? "" : line.getLabel(), getWidth(), y - 4, paint);
        }
        drawEntries(canvas);
        if (getXAxis().isEnabled() && getXAxis().isDrawLabelsEnabled()) {
            ValueFormatter formatter = getXAxis().getValueFormatter();
            paint.setColor(0xFF424242);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(minX()); x <= maxX(); x++) {
                String label = formatter == null ? String.valueOf((int) x) : formatter.getAxisLabel(x, getXAxis());
                canvas.drawText(label == null ? "" : label, toViewX(x), getHeight() - 4, paint);
            }
        }
    }

    protected abstract void drawEntries(Canvas canvas);
}
