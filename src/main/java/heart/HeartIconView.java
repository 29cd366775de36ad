/*
 * Draws a heart that grows and shrinks on a timer. The beat Runnable reposts itself on the view,
 * flipping swollen and invalidating, and onDraw reads swollen to choose the scale. startAnimating
 * posts only one chain, since a second chain would double the flip rate. stopAnimating drops
 * pending runs and redraws the small heart.
 */
package heart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** A heart that beats at the given rate: it swells and relaxes once per beat. */
public class HeartIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private long beatMillis = 1000;
    private boolean animating;
    private boolean swollen;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            swollen = !swollen;
            invalidate();
            // Each flip takes half a beat, so one swell and one relax fill beatMillis. At 75 bpm a
            // beat is 800 ms and a flip 400 ms. A new rate takes effect from the next repost.
            postDelayed(this, beatMillis / 2);
        }
    };

    public HeartIconView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#E53935"));
    }

    /** One beat per 60000 / bpm ms; a rate of 0 or less keeps one beat a second. */
    public void setDurationBasedOnBPM(int bpm) {
        beatMillis = bpm > 0 ? 60000L / bpm : 1000;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimating() {
        if (animating) return;
        animating = true;
        post(beat);
    }

    public void stopAnimating() {
        animating = false;
        swollen = false;
        removeCallbacks(beat);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When swollen the heart fills the view; when relaxed it is drawn at 80% and centred, so a
        // 100 px wide view gives w 80 and left 10.
        float scale = swollen ? 1f : 0.8f;
        float w = getWidth() * scale, h = getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        path.reset();
        path.moveTo(left + w / 2, top + h);
        path.cubicTo(left - w * 0.2f, top + h * 0.45f, left + w * 0.2f, top - h * 0.15f, left + w / 2, top + h * 0.25f);
        path.cubicTo(left + w * 0.8f, top - h * 0.15f, left + w * 1.2f, top + h * 0.45f, left + w / 2, top + h);
        canvas.drawPath(path, paint);
    }
}
