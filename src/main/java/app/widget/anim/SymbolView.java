/*
 * Custom view that draws one of three fixed figures chosen by its SymbolType: the letters L and F,
 * two plus-shaped crosses with white dots, or two crosses with three grey squares each. The
 * constructor sets the cross colour, converts the arm sizes from dp and places the two figure
 * centres at a quarter and three quarters of the given width, halfway down the given height.
 * onDraw then dispatches on the type. getRandomMirror picks a type from the nanosecond clock.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.exercise.GameUtils;

/**
 * Draws a pair of letters or crosses with markers, depending on the symbol type.
 */

public class SymbolView extends View {
    private double size;
    private double width;
    private double height;
    private Paint fillPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Context context;

    /**
     * Cross geometry: smallSize is half an arm's thickness and largeSize is the distance from the
     * centre to each arm tip.
     */
    float smallSize;
    float largeSize;
    float centerY;
    float leftX;
    float rightX;

    private SymbolType type;

    public SymbolView(Context context, double width, double height, double size, int colour, SymbolType type) {
        super(context);
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = type;
        fillPaint.setColor(colour);
        dotPaint.setColor(Color.WHITE);
        this.context = context;
        smallSize = GameUtils.dpToPx(20, context);
        largeSize = GameUtils.dpToPx(200f / 3f, context);
        // These positions are computed once from the constructor's width and height, and nothing
        // here updates them afterward.
        centerY = (float) height / 2;
        leftX = (float) width * 0.25f;
        rightX = (float) width * 0.75f;
    }

    private void drawDot(float x, float y, float radius, Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * The text paint is new on every draw and uses its default colour rather than fillPaint. Each
     * letter's baseline starts at leftX or rightX on centerY.
     */
    private void drawLetters(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setStrokeWidth(GameUtils.dpToPx(3, context));
        textPaint.setTextSize(GameUtils.dpToPx(400f / 3f, context));
        canvas.drawText("L", leftX, centerY, textPaint);
        canvas.drawText("F", rightX, centerY, textPaint);
    }


    /**
     * The outline starts at the top arm's right edge, goes clockwise on screen through all twelve
     * corners and closes on its first point. With smallSize 20 dp and largeSize 66.7 dp, each arm
     * is 40 dp thick and the cross spans 133.3 dp.
     */
    private void drawCross(Canvas canvas, float centerX, float centerY) {

        Path path = new Path();

        path.moveTo(centerX + smallSize, centerY - largeSize);
        path.lineTo(centerX + smallSize, centerY - smallSize);
        path.lineTo(centerX + largeSize, centerY - smallSize);
        path.lineTo(centerX + largeSize, centerY + smallSize);
        path.lineTo(centerX + smallSize, centerY + smallSize);
        path.lineTo(centerX + smallSize, centerY + largeSize);
        path.lineTo(centerX - smallSize, centerY + largeSize);
        path.lineTo(centerX - smallSize, centerY + smallSize);
        path.lineTo(centerX - largeSize, centerY + smallSize);
        path.lineTo(centerX - largeSize, centerY - smallSize);
        path.lineTo(centerX - smallSize, centerY - smallSize);
        path.lineTo(centerX - smallSize, centerY - largeSize);
        path.lineTo(centerX + smallSize, centerY - largeSize);

        canvas.drawPath(path, fillPaint);
    }

    private void drawMarkers(Canvas canvas) {
        drawCross(canvas, leftX, centerY);
        drawCross(canvas, rightX, centerY);

        // Dots sit three quarters of the way out along the arms, 0.75 * 66.7 = 50 dp: up and right
        // on the left cross, down and left on the right cross. Their radius of 10 is in raw
        // pixels, not dp.
        float diff = largeSize * 3f / 4f;
        drawDot(leftX, centerY - diff, 10, canvas, dotPaint);
        drawDot(leftX + diff, centerY, 10, canvas, dotPaint);
        drawDot(rightX, centerY + diff, 10, canvas, dotPaint);
        drawDot(rightX - diff, centerY, 10, canvas, dotPaint);
    }

    private void drawThreeShapes(Canvas canvas, Paint paint) {
        float leftCenterX;
        float leftCenterY = (float) height / 2;
        float rightCenterX;
        float rightCenterY = (float) height / 2;

        leftCenterX = (float) width * 0.25f;
        rightCenterX = (float) width * 0.75f;

        drawCross(canvas, leftCenterX, leftCenterY);
        drawCross(canvas, rightCenterX, rightCenterY);

        // Each square has a half-width of 0.8 * 20 = 16 dp, so it stays within the 40 dp thick
        // arm. Squares are stacked vertically on the left cross and horizontally on the right, 2/3
        // * largeSize (about 44.4 dp) apart.
        float squareSize = smallSize * 0.8f;

        drawSquare(leftCenterX, leftCenterY, squareSize, canvas, paint);
        drawSquare(leftCenterX, leftCenterY - 2 * largeSize / 3, squareSize, canvas, paint);
        drawSquare(leftCenterX, leftCenterY + 2 * largeSize / 3, squareSize, canvas, paint);
        drawSquare(rightCenterX, rightCenterY, squareSize, canvas, paint);
        drawSquare(rightCenterX - 2 * largeSize / 3, rightCenterY, squareSize, canvas, paint);
        drawSquare(rightCenterX + 2 * largeSize / 3, rightCenterY, squareSize, canvas, paint);
    }

    /**
     * The path starts at the top edge's midpoint and stops at the top-left corner; filling closes
     * the open contour, so the whole square is painted. The trailing moveTo adds no visible
     * segment.
     */
    private void drawSquare(float centerX, float centerY, float squareSize, Canvas canvas, Paint paint) {
        Path path = new Path();

        path.moveTo(centerX, centerY - squareSize);
        path.lineTo(centerX + squareSize, centerY - squareSize);
        path.lineTo(centerX + squareSize, centerY + squareSize);
        path.lineTo(centerX - squareSize, centerY + squareSize);
        path.lineTo(centerX - squareSize, centerY - squareSize);
        path.moveTo(centerX, centerY - squareSize);
        canvas.drawPath(path, paint);
    }

    /**
     * Math.abs covers negative nanoTime values. With three types, a time ending in 7 gives 7 % 3 =
     * 1, which is PLUSR3.
     */
    public static SymbolType getRandomMirror() {
        long time = System.nanoTime();
        int index = (int) Math.abs(time % SymbolType.values().length);
        return SymbolType.values()[index];
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Switching on a null type throws NullPointerException, so the constructor's type must not
        // be null.
        switch (type) {
            case LF:
                drawLetters(canvas);
                break;
            case PLUSO2:
                drawMarkers(canvas);
                break;
            case PLUSR3:
                // A new grey paint is created on each draw for the squares, while the crosses keep
                // the constructor colour.
                Paint paint = new Paint();
                paint.setColor(Color.GRAY);
                drawThreeShapes(canvas, paint);
                break;
            default:
                break;
        }
    }


    /**
     * getRandomMirror indexes values() by position, so the order of these constants decides which
     * number maps to which type.
     */
    public enum SymbolType {
        LF, PLUSR3, PLUSO2
    }
}
