/*
 * Sets a typeface loaded from the app's assets on every instance as it is built, replacing any
 * typeface the layout XML set.
 */
package com.alretec.pedometer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's font. */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfontBold.ttf"));
    }
}
