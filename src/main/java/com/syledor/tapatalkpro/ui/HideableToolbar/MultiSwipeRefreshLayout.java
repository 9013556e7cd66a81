package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A swipe-to-refresh layout that asks its owner whether the content can still scroll up, for
 * content that is not its direct child.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Return true while the content is not at its top, so a pull scrolls it instead of refreshing.
     */
    public interface CanChildScrollUp {
        boolean canScrollUp();
    }

    public CanChildScrollUp canChildScrollUp;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(CanChildScrollUp canChildScrollUp) {
        this.canChildScrollUp = canChildScrollUp;
    }

    /** Places the progress circle between the two offsets from the top. */
    public void setProgressOffsets(int start, int end) {
        // false: the circle does not scale as it comes in.
        setProgressViewOffset(false, start, end);
    }

    @Override
    public boolean canChildScrollUp() {
        // With no owner set, the layout's own test of its direct child applies.
        return canChildScrollUp != null ? canChildScrollUp.canScrollUp() : super.canChildScrollUp();
    }
}
