/*
 * Process-wide singleton map from forum id to status, created when the Holder class is first used.
 */
package util;

import com.tapatalk.base.forum.ForumStatus;

import java.util.HashMap;

/** The forum statuses loaded so far, by forum id. */
public final class ForumStatusManager {

    public static final class Holder {
        public static final ForumStatusManager INSTANCE = new ForumStatusManager();
    }

    public final HashMap<Integer, ForumStatus> statuses = new HashMap<>();

    public ForumStatus getForumStatus(int forumId) {
        // Null for an id that has not been put.
        return statuses.get(forumId);
    }

    public void put(ForumStatus status) {
        // A later status with the same id replaces the earlier one.
        statuses.put(status.getId(), status);
    }
}
