/*
 * Dialog button handler that holds a forum and one of its subforums and, on click, has the
 * fragment unfollow just that subforum.
 */
package app.forumlist;

import android.content.DialogInterface;

import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

/** Unsubscribes the subforum once the user confirms. */
public final class UnsubscribeSubforumListener implements DialogInterface.OnClickListener {

    public final ForumListFragment fragment;
    public final TapatalkForum forum;
    public final Subforum subforum;

    public UnsubscribeSubforumListener(ForumListFragment fragment, TapatalkForum forum, Subforum subforum) {
        this.fragment = fragment;
        this.forum = forum;
        this.subforum = subforum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-null subforum makes the fragment drop only that subforum from the forum's row, not
        // the whole forum.
        fragment.unfollow(forum, subforum);
    }
}
