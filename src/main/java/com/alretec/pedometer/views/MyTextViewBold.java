/*
 * Lets the parent set the asset typeface first, then asks for that typeface's bold style, which
 * TextView fakes if the font has no bold face.
 */
package com.alretec.pedometer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/** A TextView in the app's font, bold. */
public class MyTextViewBold extends MyTextView {

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
