/*
 * Draws a fixed grey ring and, over it, a blue round-capped arc whose sweep is the clamped ratio
 * current / max. setProgress stores both values and invalidates, so onDraw repaints with them.
 */
package com.alretec.pedometer.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with current / max. */
public class CircularProgressIndicator extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double current;
    private double max = 100;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share a 10 dp stroke, converted to pixels so the ring keeps its thickness at
        // any screen density.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setProgress(double current, double max) {
        this.current = current;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the view. The ring fits the smaller side and is anchored at the top-left corner.
        float inset = track.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Clamped to 0..1, and a max of 0 or less gives 0. For example, current 7500 and max 10000
        // sweeps 270 degrees clockwise, starting from -90, which is twelve o'clock.
        double fraction = max > 0 ? Math.min(1, Math.max(0, current / max)) : 0;
        canvas.drawArc(bounds, -90, (float) (360 * fraction), false, progressPaint);
    }
}
