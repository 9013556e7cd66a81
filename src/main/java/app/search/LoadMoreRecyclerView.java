/*
 * Runs loadMore when scrolling reaches the last adapter item, as long as the footer is shown and
 * more data may exist.
 */
package app.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A list that asks for more once it is scrolled to its end, while more may come. */
public class LoadMoreRecyclerView extends RecyclerView {

    public boolean footViewVisible;
    public boolean noMore;
    public Runnable loadMore;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFootViewVisible(boolean visible) {
        footViewVisible = visible;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The value -1 means nothing is visible, and the check skips it. The call repeats on each
        // scroll event while the end stays visible; hiding the footer or setting noMore stops it.
        if (footViewVisible && !noMore && last >= 0 && last == getAdapter().getItemCount() - 1 && loadMore != null) {
            loadMore.run();
        }
    }
}
