package app.forumlist;

import com.tapatalk.base.model.TapatalkForum;

/** A menu host whose forums can be reordered, expanded and collapsed by row position. */
public interface SortableForumMenuCallback extends ForumMenuCallback {

    /**
     * Positions are adapter row positions that count the rows before the forums, not list indexes.
     */
    boolean isTop(int position);

    boolean isEnd(int position);

    boolean canExpand(int position);

    boolean isExpanded(int position);

    void moveToTop(TapatalkForum forum, int position);

    void moveToEnd(TapatalkForum forum, int position);

    void toggleExpand(int position, Object target);
}
