/*
 * Custom view that paints one of eight 45 degree wedges around the screen centre, or all eight,
 * each as ten nested four-corner shapes filled white and black in turn. The constructor stores a
 * sector number, and onDraw passes it to drawSectors or loops over all eight when it is -1.
 * drawSectors computes corner points from two radii that shrink at each step using
 * GameUtils.polarToPoint. It then fills the shapes in order, so each smaller shape is painted over
 * the one before it.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.exercise.GameUtils;
import app.exercise.Point;

/**
 * Draws alternating light and dark wedges around the screen centre.
 */

public class SectorView extends View {
    /**
     * -1 draws every wedge; any other value selects one wedge through sector % 8.
     */
    private Integer sector;
    private Paint lightPaint = new Paint();
    private Paint darkPaint = new Paint();
    private Context context;

    public SectorView(Context context, int sector) {
        super(context);
        this.sector = sector;
        init(context);
    }

    private void drawSectors(Canvas canvas, int screenWidth, int screenHeight, int sector) {
        // The wedge and its neighbour, wrapping 7 to 0; sector 7 gives index 7 and nextSector 0.
        int index = sector % 8;
        int nextSector = (index + 1) % 8;

        Point[] leftCorners = new Point[10];
        Point[] rightCorners = new Point[10];
        Point[] midCorners = new Point[10];

        // Integer division runs before the float conversion, so a width of 1000 gives 333, not
        // 333.33.
        float leftRadius = (screenWidth / 3) * 1.0f;
        float rightRadius = (screenWidth / 2) * 1.0f;
        // All offsets are fixed fractions of the starting radii. Odd steps shrink a radius by 5%
        // of its start, and even steps add that 5% back and take off 25%. Each radius therefore
        // runs at 100, 95, 75, 70, 50, 45, 25, 20, 0 and -5 percent of its start.
        float leftOffset = leftRadius * 0.05f;
        float rightOffset = leftRadius * 0.25f;
        float rightLeftRadius = rightRadius * 0.05f;
        float rightRightRadius = rightRadius * 0.25f;
        for (int i = 0; i < 10; i++) {
            if (i == 0) {
                // no change
            } else if (i % 2 == 1) {
                leftRadius -= leftOffset;
                rightRadius -= rightLeftRadius;
            } else if (i % 2 == 0) {
                leftRadius += leftOffset;
                leftRadius -= rightOffset;
                rightRadius += rightLeftRadius;
                rightRadius -= rightRightRadius;
            }

            // Each shape runs from the centre to a point at the wedge's middle angle (index * 45 +
            // 22.5). It then goes to a point on the boundary with the next wedge (nextSector *
            // 45), then to a point at the next wedge's middle angle, and back.
            leftCorners[i] = GameUtils.polarToPoint(leftRadius, index * 45f + 22.5f, new Point(screenWidth / 2, screenHeight / 2));
            rightCorners[i] = GameUtils.polarToPoint(rightRadius, nextSector * 45f, new Point(screenWidth / 2, screenHeight / 2));
            midCorners[i] = GameUtils.polarToPoint(leftRadius, nextSector * 45f + 22.5f, new Point(screenWidth / 2, screenHeight / 2));
        }

        for (int i = 0; i < 10; i++) {
            Path path = new Path();

            path.moveTo(screenWidth / 2, screenHeight / 2);
            path.lineTo(leftCorners[i].x, leftCorners[i].y);
            path.lineTo(rightCorners[i].x, rightCorners[i].y);
            path.lineTo(midCorners[i].x, midCorners[i].y);
            path.lineTo(screenWidth / 2, screenHeight / 2);

            Paint currentPaint;

            // Even sectors start with white on the outermost shape and odd sectors with black, so
            // neighbouring wedges, 7 and 0 included, show opposite colours at each level.
            if (sector % 2 == 0) {
                if (i % 2 == 0) {
                    currentPaint = lightPaint;
                } else {
                    currentPaint = darkPaint;
                }
            } else {
                if (i % 2 == 0) {
                    currentPaint = darkPaint;
                } else {
                    currentPaint = lightPaint;
                }
            }

            canvas.drawPath(path, currentPaint);
        }
    }

    private void init(Context context) {
        this.context = context;
        lightPaint.setColor(Color.WHITE);
        lightPaint.setStrokeWidth(2);
        darkPaint.setColor(Color.BLACK);
        darkPaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int screenHeight = GameUtils.getScreenHeight(context);
        int screenWidth = GameUtils.getScreenWidth(context);

        // For -1 the wedges are drawn from 0 to 7, and later ones cover earlier ones where they
        // overlap.
        if (sector == -1) {
            for (int i = 0; i < 8; i++) {
                drawSectors(canvas, screenWidth, screenHeight, i);
            }
        } else {
            drawSectors(canvas, screenWidth, screenHeight, sector);
        }
    }
}
