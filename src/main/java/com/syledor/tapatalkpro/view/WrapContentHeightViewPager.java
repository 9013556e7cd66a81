/*
 * Measures twice. The first pass is normal. The second uses an exact height taken from
 * exactlyHeight or, when that is 0, from the tallest child measured without a height limit.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A pager as tall as its tallest page, or as the height it is given. */
public class WrapContentHeightViewPager extends ViewPager {

    public int exactlyHeight;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExactlyHeight(int height) {
        exactlyHeight = height;
        // requestLayout applies the new height; setting 0 goes back to fitting the pages.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // adds the pages on the first pass
        int height = exactlyHeight;
        for (int i = 0; exactlyHeight == 0 && i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Pages of 120 and 300 px give EXACTLY 300; with no children, or only zero heights, the
        // given spec is kept.
        super.onMeasure(widthMeasureSpec, height == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
