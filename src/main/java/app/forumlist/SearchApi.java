/*
 * Hides the tip row when clicked, setting its height to zero so that the list leaves no gap where
 * it was.
 */
package app.forumlist;

import android.view.View;

/** Closes the tip row. */
public final class SearchApi implements View.OnClickListener {

    public final FavoriteForumAdapter.LargeTipViewHolder holder;

    public SearchApi(FavoriteForumAdapter.LargeTipViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.itemView.getLayoutParams().height = 0;
        holder.itemView.setVisibility(View.GONE);
        holder.itemView.requestLayout();
    }
}
