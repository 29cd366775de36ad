/*
 * Custom view that, on every draw, asks GameUtils.buildCircle for points sized from the screen and
 * joins each point to the one seven places further on, wrapping around, with 1 px lines.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.exercise.GameUtils;
import app.exercise.Point;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

/**
 * PolygonView
 *
 * Draws lines connecting points placed on a circle around the screen centre.
 */

public class PolygonView extends View {
    private Paint linePaint = new Paint();
    private Paint thickPaint = new Paint();
    private Context context;
    private Point[] points;

    public PolygonView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        linePaint.setColor(getResources().getColor(R.color.lightgrey));
        linePaint.setStrokeWidth(1);
        thickPaint.setStrokeWidth(15);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int screenHeight = GameUtils.getScreenHeight(context);
        int screenWidth = GameUtils.getScreenWidth(context);
        // The points are rebuilt from the current screen size on each draw, so a size change shows
        // on the next redraw.
        points = GameUtils.buildCircle(45f * 0.5f, 0, screenHeight, screenWidth, screenWidth / 2);

        for (int i = 0; i < points.length; i++) {
            // The modulo wraps the index; with 16 points, point 12 joins (12 + 7) % 16 = 3. An
            // empty array skips the loop, so no modulo by zero runs.
            int next = (i + 7) % points.length;
            canvas.drawLine(points[i].x, points[i].y, points[next].x, points[next].y, linePaint);
        }
    }
}
