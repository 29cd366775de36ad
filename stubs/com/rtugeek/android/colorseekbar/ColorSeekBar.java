/* Stand-in for the ColorSeekBar library (not served by any registry here): a bar from green to
 * red with a thumb; dragging moves the thumb and reports its position (0..maxPosition, from the
 * maxPosition attribute, 100 by default). Only the members HeartRateResultActivity calls. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private float position;
    private float thumbHeight = 40;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("maxPosition".equals(attrs.getAttributeName(i))) maxPosition = attrs.getAttributeIntValue(i, 100);
        }
        thumb.setColor(Color.WHITE);
        thumb.setShadowLayer(4, 0, 2, Color.GRAY);
    }

    public void setThumbHeight(float height) {
        thumbHeight = height;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The thumb's position, 0..maxPosition. */
    public float getColorBarValue() {
        return position;
    }

    /**
     * The bar always runs from green to red here, whatever colour attributes are set; the library
     * draws its own default gradient or the colours given through its colour-seed attributes or
     * setter.
     */
    private int colorAt(float fraction) {
        return Color.rgb((int) (255 * fraction), (int) (200 * (1 - fraction)), 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float fraction = Math.max(0, Math.min(1, event.getX() / Math.max(1, getWidth())));
        position = Math.round(fraction * maxPosition);
        invalidate();
        // The alpha bar position passed on is always 0, because this stub has no alpha bar.
        if (listener != null) listener.onColorChangeListener((int) position, 0, colorAt(fraction));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        bar.setShader(new LinearGradient(0, 0, getWidth(), 0, colorAt(0), colorAt(1), Shader.TileMode.CLAMP));
        canvas.drawRect(0, mid - 6, getWidth(), mid + 6, bar);
        canvas.drawCircle(position / maxPosition * getWidth(), mid, Math.min(thumbHeight, getHeight()) / 2, thumb);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
