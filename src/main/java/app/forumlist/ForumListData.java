package app.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

import java.util.ArrayList;

import model.ForumGroup;

/**
 * The forum list's rows: the tip (on FollowingGroupsActivity) or a spacer, the followed forums,
 * then "add more" (not on FollowingGroupsActivity).
 */
public class ForumListData {

    public final Activity activity;
    public final ArrayList<ForumGroup> groups = new ArrayList<>();
    public boolean hasTip;
    public boolean hasSpacer;

    public ForumListData(Activity activity) {
        this.activity = activity;
        // Exactly one of tip and spacer is set, so one fixed row comes before the forums.
        hasTip = activity instanceof FollowingGroupsActivity;
        hasSpacer = !hasTip;
    }

    /** The rows before the forums. */
    public int getFixedCount() {
        return (hasTip ? 1 : 0) + (hasSpacer ? 1 : 0);
    }

    public int getGroupCount() {
        // No add-more row on FollowingGroupsActivity. For example, spacer, 4 forums and add more
        // make 6 rows.
        return getFixedCount() + groups.size() + (activity instanceof FollowingGroupsActivity ? 0 : 1);
    }

    /** The row's forum, or the name of the row that is no forum. */
    public Object getItem(int groupPosition) {
        ForumGroup group = getGroup(groupPosition);
        if (group != null) {
            return group.forum;
        }
        // Past the forums this is add_more. Before them, row 0 is the tip when there is one, else
        // the spacer.
        return groupPosition >= getFixedCount() ? "add_more" : hasTip && groupPosition == 0 ? "tip" : "spacer";
    }

    public ForumGroup getGroup(int groupPosition) {
        int index = groupPosition - getFixedCount();
        // Null for fixed rows, add more and positions out of range.
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    /** The rows after the forums. */
    public boolean isSpecialGroup(int groupPosition) {
        return groupPosition >= getFixedCount() + groups.size();
    }

    public boolean isEmptyGroup(int groupPosition) {
        // True for every row that is not a forum.
        return !(getItem(groupPosition) instanceof TapatalkForum);
    }

    public int getChildCount(int groupPosition) {
        ForumGroup group = getGroup(groupPosition);
        return group == null ? 0 : group.subforums.size();
    }

    public Subforum getSubforum(int groupPosition, int childPosition) {
        ForumGroup group = getGroup(groupPosition);
        // Null rather than an exception for a child position past the end.
        return group == null || childPosition >= group.subforums.size() ? null : group.subforums.get(childPosition);
    }
}
