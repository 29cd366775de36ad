/*
 * Custom view that tiles the screen with a grid of ring figures. Each ring has eight wedge spokes,
 * a half-circle over each spoke's outer chord and a white dot at the centre. onDraw derives ring
 * size and spacing from dp values and fills rows and columns past the screen edges. drawRing calls
 * drawSpoke once per spoke, and drawSpoke uses GameUtils.polarToPoint to place two outer points
 * and the chord midpoint before drawing lines and an arc.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.exercise.GameUtils;
import app.exercise.Point;

/**
 * RingView
 *
 * Draws a grid of rings, each split into eight spokes.
 */

public class RingView extends View {

    private Paint ringPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Context context;

    public RingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Spokes are drawn before the dot so the dot sits on top at the centre.
     */
    private void drawRing(float centerX, float centerY, Canvas canvas, float radius) {

        for (int i = 0; i < 8; i++) {
            drawSpoke(centerX, centerY, i, canvas, radius);
        }
        canvas.drawCircle(centerX, centerY, GameUtils.dpToPx(2, context), dotPaint);
    }

    private void drawSpoke(float centerX, float centerY, int index, Canvas canvas, float radius) {
        float intersectionX;
        float intersectionY;
        // drawRing passes only 0 to 7, so offset equals index. Each spoke starts at index * 45
        // degrees and ends 41 degrees later, leaving a 4 degree gap to the next one.
        final int offset = index % 8;
        Point p1 = GameUtils.polarToPoint(radius, index * 41f + offset * 4, new Point(centerX, centerY));
        Point p2 = GameUtils.polarToPoint(radius, (index + 1) * 41f + offset * 4, new Point(centerX, centerY));
        // Half the distance between the two outer points.
        float length = (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)) / 2;
        // By Pythagoras this is the distance from the centre to the chord's midpoint. Taken at
        // 20.5 degrees past the spoke's start, which bisects its 41 degree span, it gives that
        // midpoint.
        Point intersection = GameUtils.polarToPoint((float) Math.sqrt(Math.pow(radius, 2) - Math.pow(length, 2)), 20.5f + index * 41f + offset * 4, new Point(centerX, centerY));
        intersectionX = intersection.x;
        intersectionY = intersection.y;

        Path arrow = new Path();
        arrow.moveTo(centerX, centerY);
        arrow.lineTo(p1.x, p1.y);
        arrow.lineTo(p2.x, p2.y);
        arrow.moveTo(centerX, centerY);

        canvas.drawPath(arrow, ringPaint);

        // half circle over the chord between the two outer points
        Path upArc = new Path();
        RectF rectf = new RectF();
        // A square of side 2 * length centred on the chord midpoint, so the arc has the chord as
        // its diameter.
        rectf.set(intersectionX - length, intersectionY - length, intersectionX + length, intersectionY + length);

        // atan2 returns radians despite the name; the next call converts the value to degrees and
        // truncates it to an int. The 180 degree sweep then starts on p1's side of the chord.
        double angleDegrees = Math.atan2(p1.y - p2.y, p1.x - p2.x);

        upArc.addArc(rectf, (int) (angleDegrees * (180d / Math.PI)), 180f);
        canvas.drawPath(upArc, ringPaint);
    }

    private void init(Context context) {
        this.context = context;
        ringPaint.setColor(Color.BLACK);
        // Without a context no dp conversion is possible, so init returns after setting the ring
        // colour and the dot paint keeps its default colour.
        if (context != null) {
            ringPaint.setStrokeWidth(GameUtils.dpToPx(2f / 3f, context));
        }
        else {
            return;
        }
        dotPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(GameUtils.dpToPx(2f / 3f, context));
    }

    @Override
    public void onDraw(Canvas canvas) {

        int screenHeight = GameUtils.getScreenHeight(context);
        int screenWidth = GameUtils.getScreenWidth(context);

        float radius = GameUtils.dpToPx(16f, context);
        // Example: if dpToPx gives 32 px for the radius and 10.68 px for the gap, ring centres are
        // 64 + 21.36 = 85.36 px apart.
        float circleSeparation = radius * 2 + GameUtils.dpToPx(5.34f, context) * 2;
        // The + 1 adds one more column and row so partial rings reach the right and bottom edges;
        // a 1080 px width over 85.36 gives 12 + 1 = 13 columns.
        int columns = (int) (screenWidth / circleSeparation) + 1;
        int rows = (int) (screenHeight / circleSeparation) + 1;

        float centerY = circleSeparation / 2;
        float centerX = circleSeparation / 2;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                drawRing(centerX, centerY, canvas, radius);
                centerX += circleSeparation;
            }
            centerY += circleSeparation;
            // x is reset for each row so every row starts half a spacing from the left edge.
            centerX = circleSeparation / 2;
        }
    }
}
