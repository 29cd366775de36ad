/* Stand-in for the zhpan ViewPagerIndicator library's IndicatorView (not served by any registry
 * here): pager dots, one per page, the current one in the checked colour. Only the members
 * TutorialActivity calls. */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFFF2F2F2;
    private int checkedColor = 0xFFFF7043;
    private float sliderWidth = 16;
    private float sliderHeight = 16;
    private int pageCount;
    private int current;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    public void setSliderWidth(float width) {
        sliderWidth = width;
    }

    public void setSliderHeight(float height) {
        sliderHeight = height;
    }

    /** Sets the slide mode (a style code); dots are drawn the same for every mode here. */
    public IndicatorView h(int slideMode) {
        return this;
    }

    /** Sets the indicator style (a style code); dots are drawn the same for every style here. */
    public IndicatorView f(int style) {
        return this;
    }

    public void setupWithViewPager(ViewPager pager) {
        pageCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorView.this.onPageSelected(position);
            }
        });
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    /**
     * This does nothing here, so the checked dot jumps only when a page is selected; the library's
     * indicator slides with the scroll offset.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = sliderWidth;
        float start = (getWidth() - pageCount * sliderWidth - (pageCount - 1) * gap) / 2;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == current ? checkedColor : normalColor);
            float left = start + i * (sliderWidth + gap);
            canvas.drawOval(left, 0, left + sliderWidth, sliderHeight, paint);
        }
    }
}
