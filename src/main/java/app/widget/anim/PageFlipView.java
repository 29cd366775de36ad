/*
 * Custom view that draws two round figures side by side, each with a moving dot placed by its own
 * PathAnimator on every draw. Callers set the two anchor points and the flipped flags through
 * setEyesOpen or drawEyes, and both methods post an invalidate. draw then reads the points once,
 * asks each animator for the next dot position and paints both figures with drawPage. The
 * direction value picks the motion pattern inside PathAnimator.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class PageFlipView extends View {

    /**
     * Each animator keeps its own angle, timing and anchor between frames, so the left and right
     * figures need separate instances.
     */
    private PathAnimator leftPath = new PathAnimator();
    private PathAnimator rightPath = new PathAnimator();

    private Paint whitePaint;
    private Paint blackPaint;
    private Paint shadowPaint;
    private Paint outlinePaint;
    private Paint skinPaint;

    /**
     * State fields are volatile because setEyesOpen may run off the UI thread; draw reads each one
     * once into a local.
     */
    private volatile boolean startFlipped;
    private volatile boolean endFlipped;
    private volatile PointF startPoint;
    private volatile PointF endPoint;
    private FlipDirection direction;

    public PageFlipView(Context context, double width, double height, FlipDirection direction) {
        super(context);
        reset(width, height, direction);
    }

    /**
     * Rebuilds every paint and replaces both animators, so motion restarts from fresh state. It
     * then places the anchors at one third and two thirds of the width, halfway down, both
     * flipped; for example, width 900 and height 600 give (300, 300) and (600, 300).
     */
    public void reset(double width, double height, FlipDirection direction) {
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        skinPaint = new Paint();
        skinPaint.setColor(Color.parseColor("#F5D0A9"));
        skinPaint.setStyle(Paint.Style.FILL);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#3B240B"));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(6);

        this.direction = direction;
        this.leftPath = new PathAnimator();
        this.rightPath = new PathAnimator();
        setEyesOpen(new PointF((float) width / 3, (float) height / 2), true, new PointF((float) ((width * 2) / 3), (float) height / 2), true);
    }

    /**
     * Only stores the new state; drawing happens later on the UI thread through postInvalidate,
     * which may be called from any thread.
     */
    public void setEyesOpen(PointF startPoint, boolean startFlipped, PointF endPoint, boolean endFlipped) {
        this.startPoint = startPoint;
        this.startFlipped = startFlipped;
        this.endPoint = endPoint;
        this.endFlipped = endFlipped;
        postInvalidate();
    }

    /**
     * Same as setEyesOpen, but also replaces the motion pattern used by both animators on the next
     * frame.
     */
    public void drawEyes(PointF startPoint, boolean startFlipped, PointF endPoint, boolean endFlipped, FlipDirection direction) {
        this.startPoint = startPoint;
        this.startFlipped = startFlipped;
        this.endPoint = endPoint;
        this.endFlipped = endFlipped;
        this.direction = direction;

        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Snapshot the points so a concurrent setEyesOpen cannot swap them between the null check
        // and their use.
        final PointF endPoint = this.endPoint;
        final PointF startPoint = this.startPoint;
        if (startPoint == null || endPoint == null) {
            return;
        }
        // Copies are handed to the animators because PathAnimator keeps the first point it
        // receives as its anchor.
        final PointF leftAnchor = new PointF(startPoint.x, startPoint.y);
        PointF rightAnchor = new PointF(endPoint.x, endPoint.y);
        final double distance = Math.sqrt(Math.pow(rightAnchor.x - leftAnchor.x, 2) + Math.pow(rightAnchor.y - leftAnchor.y, 2));
        // Fixed pixel sizes: radius is the figure's outer radius and size is the dot's radius. In
        // the circular modes the dot centre runs on a circle of 250 - 100 / 2 = 200 around the
        // anchor.
        final float radius = 250;
        final float size = 100;
        PointF leftEnd = leftPath.nextPoint(leftAnchor, radius, size, direction);
        PointF rightEnd = rightPath.nextPoint(rightAnchor, radius, size, direction);
        // In TOPDOWN the right dot takes the left dot's height. The right animator then copies the
        // left one's reversed flag, so the left figure sets the direction of travel for both.
        alignTopDown(leftEnd, rightEnd);
        rightPath.reversed = leftPath.reversed;

        // 30 is the radius of the innermost dot painted over the black one when flipped.
        drawPage(canvas, leftAnchor, radius, leftEnd, size, 30, startFlipped);
        drawPage(canvas, rightAnchor, radius, rightEnd, size, 30, endFlipped);
    }

    private void alignTopDown(PointF leftEnd, PointF rightEnd) {
        if (FlipDirection.TOPDOWN.equals(direction)) {
            rightEnd.y = leftEnd.y;
        }
    }

    /**
     * When flipped, draws a white disc, a black dot of radius size at pathEnd and a smaller shadow
     * dot on top. Otherwise it draws a filled disc with a stroke across its full diameter. The
     * outline ring is drawn last in both cases so it sits over the fill.
     */
    private void drawPage(Canvas canvas, PointF pageAnchor, float radius, PointF pathEnd, float size, float endOfWord, boolean flipped) {
        if (flipped) {
            canvas.drawCircle(pageAnchor.x, pageAnchor.y, radius, whitePaint);
            canvas.drawCircle(pathEnd.x, pathEnd.y, size, blackPaint);
            canvas.drawCircle(pathEnd.x, pathEnd.y, endOfWord, shadowPaint);
        } else {
            canvas.drawCircle(pageAnchor.x, pageAnchor.y, radius, skinPaint);
            canvas.drawLine(pageAnchor.x - radius, pageAnchor.y, pageAnchor.x + radius, pageAnchor.y, outlinePaint);
        }
        canvas.drawCircle(pageAnchor.x, pageAnchor.y, radius, outlinePaint);
    }

    /**
     * Motion patterns read by PathAnimator.nextPoint; CROSSLEFT, CROSSRIGHT and OPEN_CLOSE all
     * return the anchor's coordinates.
     */
    public enum FlipDirection {
        CIRCULAR_CLOCKWISE, CIRCULAR_ANTICLOCKWISE, TOPDOWN, LEFTRIGHT, CROSSLEFT, CROSSRIGHT, OPEN_CLOSE;
    }
}
