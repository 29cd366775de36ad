/*
 * Draws an animated sine wave and fills the area from the wave down to the bottom edge. A Handler
 * loop adds speed to phase every 16 ms and redraws. onDraw samples the sine every 10 px across the
 * width around a midline at half the height. Amplitude and speed come from XML attributes or
 * setters, both scaled the same way (times 20, divided by 8).
 */
package com.solvarix.healthwatcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

public class WaveView extends View {
    private Context context = null;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private int canvasWidth = 0;

    private int baseline;

    /**
     * The sine argument is x·π/period, so one full cycle spans 2·180 = 360 px.
     */
    int period = 180;
    int amplitude = 80;
    /**
     * Radians added to the sine argument; it grows without limit, which is harmless because sine
     * repeats.
     */
    private float phase = 0;
    float pointX;
    float pointY;
    Path wavePath = new Path();
    private Handler handler;
    private float speed = 0.5f;

    /**
     * Each tick advances the phase and redraws, then posts a new runnable; onDraw rebuilds the path
     * from scratch. The loop stops while the view is detached from its window.
     */
    private class WaveAnimator implements Runnable {
        @Override
        public void run() {
            phase += speed;
            invalidate();
            handler.postDelayed( new WaveAnimator(), 16 );
        }
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWave(context,attrs);
    }

    private void initWave(Context context, AttributeSet attributeSet) {

        if(attributeSet!=null){
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.wave, 0, 0);
            // waveAmplitude scales amplitude by 20 px and caps values above 10 at 200; the default 8
            // gives 160 px.
            int configAmp =a.getInt(R.styleable.wave_waveAmplitude, 8);
            if(configAmp>10){
                this.amplitude = 200;
            }else{
                this.amplitude = configAmp*20;
            }

            float configSpeed =a.getInt(R.styleable.wave_waveSpeed, 1);
            if(configSpeed>10){
                this.speed = 0.25f;
            }else{
                // waveSpeed divided by 8 is the phase step per tick; the default 1 gives 0.125
                // rad, values above 10 give 0.25.
                this.speed = (float)configSpeed/8;
            }
        }

        this.context = context;
        primaryPaint = new Paint();
        primaryPaint.setAntiAlias( true );
        primaryPaint.setStrokeWidth(2f);
        primaryPaint.setColor(Color.parseColor("#3698E6"));
        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias( true );
        secondaryPaint.setStrokeWidth(2f);
        secondaryPaint.setColor(Color.parseColor("#2196F3"));

        handler = new Handler();

        // The loop starts at construction; onAttachedToWindow clears and restarts it, so only one
        // chain runs.
        handler.postDelayed( new WaveAnimator(), 16 );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps an attach after construction from leaving two chains, which would
        // double the wave's speed.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed( new WaveAnimator(), 16 );
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no ticks run while detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        baseline = getHeight() / 2;
        canvasWidth = canvas.getWidth();
        wavePath.reset();
        // The path starts at bottom-left, rises to the midline, follows the wave and then drops to
        // bottom-right. With the paint's default fill style, this fills the area below the wave.
        wavePath.moveTo(0, getHeight());
        wavePath.lineTo(0,baseline);

        // Samples go up to width + 10 in 10 px steps so the last point reaches the right edge; for
        // example, width 105 gives samples 0, 10, …, 110.
        for ( int waveX = 0; waveX < canvasWidth + 10; waveX += 10 ) {
            //正弦波公式
            pointX = waveX;
            // For example, with waveX 80, period 180 and phase 0: 90·π/180 = π/2, sin is 1, and
            // the point sits amplitude px below the midline, since y grows downward.
            pointY = baseline + amplitude * (float) Math.sin( (waveX + 10) * Math.PI / period + phase );

            wavePath.lineTo(pointX,pointY);
        }
        wavePath.lineTo(getWidth(), getHeight());
        canvas.drawPath(wavePath,primaryPaint);
    }


    public void setAmplitude(int amplitude) {
        // Unlike the XML attribute, there is no cap here: 3 gives 60 px.
        this.amplitude = amplitude*20;
        invalidate();
    }

    public void setSpeed(float speed) {
        // invalidate only redraws; the new step takes effect from the next tick.
        this.speed = speed/8;
        invalidate();
    }
}
