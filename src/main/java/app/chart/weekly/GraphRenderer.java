/*
 * Draws an int array as a red line on a TextureView, with the smallest sample at the bottom edge
 * and the largest at the top, spread evenly from the left edge to the right. render is
 * synchronized, so calls from different threads post whole frames one at a time.
 */
package app.chart.weekly;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.TextureView;

/** Draws a signal as a line across a TextureView, from any thread, one frame at a time. */
public class GraphRenderer {
    private final TextureView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphRenderer(TextureView view) {
        this.view = view;
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    public synchronized void render(int[] samples) {
        Canvas canvas = view.lockCanvas();
        if (canvas == null) return;   // not available yet
        try {
            canvas.drawColor(Color.WHITE);
            // With fewer than two samples only the white fill is posted, through the finally.
            if (samples.length < 2) return;
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int s : samples) {
                min = Math.min(min, s);
                max = Math.max(max, s);
            }
            // At least 1, so a flat signal cannot divide by zero; it is drawn along the bottom.
            float range = Math.max(1, max - min);
            float step = (float) canvas.getWidth() / (samples.length - 1);
            float height = canvas.getHeight();
            for (int i = 1; i < samples.length; i++) {
                canvas.drawLine((i - 1) * step, height - (samples[i - 1] - min) / range * height,
                        i * step, height - (samples[i] - min) / range * height, paint);
            }
        } finally {
            view.unlockCanvasAndPost(canvas);
        }
    }
}
