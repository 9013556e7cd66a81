/*
 * Adds gaps between cards in a staggered grid. The spacings come from dimension resources once, at
 * construction. Each call then sets a left gap for cards outside the first span and a top gap for
 * cards past the first row, and leaves right and bottom at zero.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixvetec.build_750.R;

public final class GalleryCardItemDecoration extends RecyclerView.ItemDecoration {

    public final int rowSpacing;
    public final int columnSpacing;

    public GalleryCardItemDecoration(Context context) {
        this.rowSpacing = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_row_spacing);
        this.columnSpacing = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing);
    }

    @Override
    public final void getItemOffsets(Rect rect, View child, RecyclerView parent, RecyclerView.State state) {
        // A child being removed or not yet bound reports NO_POSITION and gets no offset.
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Children placed by another layout manager have no span index, so this decoration gives
        // them no offset.
        if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
        int spanIndex;
        spanIndex = layoutParams.getSpanIndex();
        // Span 0 is the leftmost column, so its cards sit flush with the edge; every other span
        // gets columnSpacing on its left.
        if (spanIndex == 0) {
            rect.left = 0;
        } else {
            rect.left = columnSpacing;
        }

        // Integer division puts positions 0 and 1 in the first row. Position 1 gives 1 / 2 = 0 and
        // gets no top gap, while position 3 gives 1 and gets rowSpacing.
        if (position / 2 == 0) {
            rect.top = 0;
        } else {
            rect.top = rowSpacing;
        }

        rect.right = 0;
        rect.bottom = 0;
    }
}
