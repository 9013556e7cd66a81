/*
 * Squares itself by measuring with the width's constraint in both directions.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view as tall as it is wide. */
public class TKSquareImageView extends AppCompatImageView {

    public TKSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec bounds both sides alike; an exact width of
        // 200px gives a 200px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
