package forum;

import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;

/**
 * The forums the signed-in account follows.
 */
public final class ForumManager {

    public static final class Holder {
        public static final ForumManager INSTANCE = new ForumManager();
    }

    public final ArrayList<TapatalkForum> forums = new ArrayList<>();

    /** The followed forum with this id, or null. */
    public TapatalkForum getForum(String forumId) {
        for (TapatalkForum forum : forums) {
            if (String.valueOf(forum.getId()).equals(forumId)) {
                return forum;
            }
        }
        return null;
    }
}
