/*
 * Sends a guest who taps the avatar to the menu entry that TabItem.getTabItem builds for 1027; a
 * signed-in user's tap does nothing.
 */
package app.sidemenu;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

/** A guest's avatar leads to logging in. */
public final class AvatarClickListener implements View.OnClickListener {

    public final LeftMenuFragment fragment;

    public AvatarClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.forumStatus.isLogin()) {
            fragment.activity.select(TabItem.getTabItem(fragment.activity, 1027));
        }
    }
}
