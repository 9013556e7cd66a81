/*
 * getItemOffsets reserves a one-pixel strip below each row, and onDraw fills that same strip, so
 * the line never covers row content.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel divider under each row.
 */
public class StickDecoration2 extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();

    public StickDecoration2() {
        paint.setColor(0x1f000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only attached children are drawn, each line spanning from the row's left edge to its
            // right edge.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
