/*
 * Sets each cell's left, right and top offsets from its adapter position and column; no bottom
 * offset is set.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps in a grid: spacing between cells, edgeSpacing around the grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount = 1;
    public int edgeSpacing;
    public int spacing;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 3, spacing 8 and edgeSpacing 16, position 4 is in column 1 and gets left
        // 4, right 4 and top 8; position 0 gets left 16 and top 16.
        outRect.left = column == 0 ? edgeSpacing : spacing / 2;
        outRect.right = column == spanCount - 1 ? edgeSpacing : spacing / 2;
        outRect.top = position < spanCount ? edgeSpacing : spacing;
    }
}
