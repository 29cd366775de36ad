/*
 * Stands the ruler upright by overriding isVertical, and lets callers switch the label interval
 * between a feet-and-inches scale and a centimetre scale.
 */
package com.alretec.pedometer.rulerPicker;

import android.content.Context;
import android.util.AttributeSet;

/** A vertical ruler for height: "ft" labels every 12 inch ticks (one foot), "cm" every 10 cm. */
public class VerticalRulerValuePicker extends RulerValuePicker {

    public VerticalRulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }

    public void setRulerScaleType(String scaleType) {
        // Any scale other than "ft", in any letter case, labels every 10 ticks.
        labelEvery = "ft".equalsIgnoreCase(scaleType) ? 12 : 10;
        invalidate();
    }
}
