/*
 * Dialog button handler that passes the menu's target, cast to a forum, to the menu host's
 * unfollow; the target must be a forum.
 */
package app.forumlist;

import android.content.DialogInterface;

import com.tapatalk.base.model.TapatalkForum;

/** Unfollows the menu's forum once the user confirms. */
public final class UnfollowConfirmListener implements DialogInterface.OnClickListener {

    public final ForumMenuDialogFragment menu;

    public UnfollowConfirmListener(ForumMenuDialogFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.host.unfollow((TapatalkForum) menu.target);
    }
}
