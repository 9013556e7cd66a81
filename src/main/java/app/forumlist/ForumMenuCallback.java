package app.forumlist;

import com.tapatalk.base.model.TapatalkForum;

/** The host of a forum's menu. */
public interface ForumMenuCallback {

    /**
     * ForumListFragment also calls this from its add-more row.
     */
    void addMore();

    void unfollow(TapatalkForum forum);
}
