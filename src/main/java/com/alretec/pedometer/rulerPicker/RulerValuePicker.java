/*
 * Implements a draggable ruler that picks an integer in [min, max]. The value is the only scroll
 * state: onDraw places every tick relative to it, and onTouchEvent turns finger travel since
 * ACTION_DOWN into a whole number of tick spacings added to the value captured then.
 * setCurrentValue clamps every change, and subclasses choose the axis through isVertical and the
 * label interval through labelEvery.
 */
package com.alretec.pedometer.rulerPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.ValuePickerListener;

/**
 * A horizontal ruler: one tick per unit, a long labelled tick every {@link #labelEvery} units, and
 * the selected value under the centre line. Dragging moves the ruler; the listener hears each
 * value while dragging and the final one when the finger lifts.
 */
public class RulerValuePicker extends View {

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance between neighbouring ticks, 10 dp in pixels; it is also the drag distance that
     * changes the value by one.
     */
    private final float spacing;
    /**
     * Counted from min, not from zero: with min 50 and labelEvery 10, labels fall on 50, 60, 70.
     * It must stay non-zero, because onDraw takes a remainder by it.
     */
    protected int labelEvery = 10;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    /**
     * Touch position and value at ACTION_DOWN. Each move is measured from these rather than from
     * the previous move, so rounding never piles up.
     */
    private float dragStart;
    private int dragStartValue;
    private ValuePickerListener listener;

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 10 * getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        centrePaint.setColor(Color.parseColor("#FF7043"));
        centrePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    protected boolean isVertical() {
        return false;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // Re-clamps the existing value into the new range. If min exceeds max, the Math.min then
        // Math.max order makes the value min.
        setCurrentValue(value);
    }

    public void setCurrentValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setValuePickerListener(ValuePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the coordinate along the ruler's axis, so the same drag code serves both orientations.
     */
    private float position(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on DOWN claims the gesture, so MOVE and UP are sent to this view.
            case MotionEvent.ACTION_DOWN:
                dragStart = position(event);
                dragStartValue = value;
                return true;
            // Example: from value 40 with a 30 px spacing, a finger moving 95 px towards the start
            // gives 40 + round(95 / 30) = 43, which is then clamped to the range.
            case MotionEvent.ACTION_MOVE:
                // dragging the ruler towards the start shows higher values
                setCurrentValue(dragStartValue + Math.round((dragStart - position(event)) / spacing));
                if (listener != null) listener.onValueChanged(value);
                return true;
            // Reports the value left by the last move. ACTION_CANCEL falls through to the default
            // branch and reports no selection.
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onValueSelected(value);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float length = isVertical() ? getHeight() : getWidth();
        float across = isVertical() ? getWidth() : getHeight();
        float centre = length / 2;
        // Walks the whole range but draws only ticks that land inside the view. The selected value
        // sits at the centre, and every other value is offset from it by whole spacings.
        for (int v = min; v <= max; v++) {
            float at = centre + (v - value) * spacing;
            if (at < 0 || at > length) continue;
            boolean labelled = (v - min) % labelEvery == 0;
            // Labelled ticks reach half of the cross-axis size, the others a quarter.
            float tick = across * (labelled ? 0.5f : 0.25f);
            if (isVertical()) {
                canvas.drawLine(0, at, tick, at, tickPaint);
                // Vertical labels sit 30 px past the tick's end, on the tick's line.
                if (labelled) canvas.drawText(String.valueOf(v), tick + 30, at, tickPaint);
            } else {
                canvas.drawLine(at, 0, at, tick, tickPaint);
                // Horizontal labels sit one text height below the tick's end, centred on it by the
                // paint's CENTER alignment.
                if (labelled) canvas.drawText(String.valueOf(v), at, tick + tickPaint.getTextSize(), tickPaint);
            }
        }
        // Drawn after the ticks, so the centre line stays on top of them.
        if (isVertical()) {
            canvas.drawLine(0, centre, across, centre, centrePaint);
        } else {
            canvas.drawLine(centre, 0, centre, across, centrePaint);
        }
    }
}
