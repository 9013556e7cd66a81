package model;

import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;

/** A followed forum with the subforums the account subscribed to in it. */
public class ForumGroup {

    public final TapatalkForum forum;
    /**
     * The list is created with the group, is never replaced, and is filled in place.
     */
    public final ArrayList<Subforum> subforums = new ArrayList<>();

    public ForumGroup(TapatalkForum forum) {
        this.forum = forum;
    }
}
