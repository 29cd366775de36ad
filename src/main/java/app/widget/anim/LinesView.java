/*
 * Custom view that, on every draw, asks GameUtils.buildSegments for segments built from the stored
 * context, segment count and radius, and draws each non-null one as a 2 px white line.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.exercise.GameUtils;
import app.exercise.Segment;

/**
 * LinesView
 *
 * Draws the line segments built by GameUtils.
 */

public class LinesView extends View {

    private Paint linePaint = new Paint();
    private Paint strokePaint = new Paint();
    private double radius;
    private int segments;
    private Context context;

    public LinesView(Context context, int segments, double outerRadius) {
        super(context);
        init(context, segments, outerRadius);
    }

    private void init(Context context, int segments, double outerRadius) {
        this.context = context;
        this.segments = segments;
        this.radius = outerRadius;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
        strokePaint.setStrokeWidth(15);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The array is rebuilt on each draw and nothing is kept between frames, so any change in
        // what buildSegments returns shows on the next redraw.
        Segment[] prebuiltSegments = GameUtils.buildSegments(context, segments, radius);

        for (int i = 0; i < prebuiltSegments.length; i++) {
            // Null entries are skipped, so the returned array may have gaps without the draw
            // failing.
            if (prebuiltSegments[i] == null) continue;

            canvas.drawLine(prebuiltSegments[i].getStart().x, prebuiltSegments[i].getStart().y,
                    prebuiltSegments[i].getEnd().x, prebuiltSegments[i].getEnd().y,
                    linePaint);
        }
    }
}
