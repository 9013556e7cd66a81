/*
 * Builds the sliding side menu for one forum. The menu has a header with the user's avatar, name
 * and forum name, an account-status tip, and a list of tabs. The ForumStatus comes from the
 * fragment arguments. When the forum has a rebranding config, its tabs are merged with fixed items
 * into the list handed to TabMenuAdapter. Clicks on items, the avatar and the menu background go
 * to separate listener objects. Bus events that announce a new avatar for this forum reload the
 * header image.
 */
package app.sidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.tapatalk.base.config.RebrandingTab;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.forum.RebrandingConfig;
import com.tapatalk.base.view.TKAvatarImageView;
import com.tapatalk.iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import base.BaseFragment;
import common.BusEvent;
import imageloader.AvatarLoader;
import lc.ActivityUtils;
import tf.LogUtil;
import tf.ThemeUtil;
import util.CollectionUtils;
import util.StringUtils;

public class LeftMenuFragment extends BaseFragment {

    public TabMenuAdapter tabAdapter;
    public View menuView;
    public ListView menuList;
    public SlidingMenuActivity activity;
    public ForumStatus forumStatus;
    public TKAvatarImageView avatarView;
    public TextView usernameView;
    public TextView forumNameView;
    public RelativeLayout userLayout;
    public TapatalkTipView statusTip;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (SlidingMenuActivity) this.getActivity();
        // The arguments must carry the ForumStatus under this key, because every later step
        // dereferences it.
        this.forumStatus = (ForumStatus) this.getArguments()
                .getSerializable("tag_javabean_forumstatus");
        // Without a rebranding config the list stays null, and the adapter then reports zero rows,
        // leaving the menu list empty.
        ArrayList<TabItem> list = null;
        RebrandingConfig rebrandingConfig = forumStatus.getRebrandingConfig();
        if ( rebrandingConfig != null ) {
            // Case-insensitive ordering lets contains match spellings such as "people" or "Web" as
            // well as the upper-case names.
            TreeSet<String> items = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            items.add("PEOPLE");
            items.add("WEB");
            items.add("SUB-FORUM");
            List<TabItem> tabList = new ArrayList<>();
            ArrayList<RebrandingTab> rebrandingTabs = rebrandingConfig.getTabList();
            RebrandingTab loginTab = null;
            RebrandingTab accountTab = null;
            RebrandingTab settingTab = null;
            if (!CollectionUtils.isEmpty(rebrandingTabs)) {
                for (RebrandingTab rebrandingTab : rebrandingTabs) {
                    // Names in the set become menu entries in config order. LOGIN, ACCOUNT and
                    // SETTINGS are held back to decorate fixed items below, and any other name is
                    // dropped. If a held-back name repeats, the last tab with that name wins.
                    if (items.contains(rebrandingTab.getName()))
                        tabList.add(TabItem.getTabItem(
                                activity, rebrandingTab.getMenuId(), rebrandingTab));

                    else if ("LOGIN".equalsIgnoreCase(rebrandingTab.getName())) {
                        loginTab = rebrandingTab;

                    } else if ("ACCOUNT".equalsIgnoreCase(rebrandingTab.getName())) {
                        accountTab = rebrandingTab;

                    } else if ("SETTINGS".equalsIgnoreCase(rebrandingTab.getName())) {
                        settingTab = rebrandingTab;

                    }
                }
            }

            boolean hasLogin = forumStatus != null && forumStatus.isLogin();
            // Example order: a guest gets 2002, 1027 with the LOGIN tab, 1026 with the ACCOUNT
            // tab, the config tabs, then 1029 with the SETTINGS tab. A logged-in user gets 2002,
            // the config tabs, 1028, 1029 with the SETTINGS tab, then 1032.
            list = new ArrayList<>();
            list.add(TabItem.getTabItem(activity, 2002));
            if (!hasLogin) {
                list.add(TabItem.getTabItem(activity, 1027, loginTab));
                list.add(TabItem.getTabItem(activity, 1026,
                        accountTab));
            }

            list.addAll(tabList);

            if (hasLogin)
                list.add(TabItem.getTabItem(activity, 1028));
            list.add(TabItem.getTabItem(activity, 1029, settingTab));
            if (hasLogin)
                list.add(TabItem.getTabItem(activity, 1032));
        }
        tabAdapter = new TabMenuAdapter(activity, list);
        menuView.setBackgroundResource(lc.ActivityUtils.getThemeResource(activity, R.color.all_white, R.color.background_black_2c2e30));
        this.userLayout.setBackgroundColor(lc.ActivityUtils.getThemeResource(activity, ThemeUtil.getThemeColor(activity), activity.getResources().getColor(com.ixvetec.build_750.R.color.background_black_4f5255)));

        // The avatar is loaded by forum and user id, with a default profile drawable picked by
        // theme as the fallback.
        AvatarLoader.loadAvatar(forumStatus.getId(), forumStatus.getUserId(),
                forumStatus.getAvatarUrl(), avatarView, ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.default_profile_avatar, com.ixvetec.build_750.R.drawable.default_profile_avatar_dark));
        String username = forumStatus.tapatalkForum.getDisplayNameOrUsername();
        // Guests, and logged-in users with no display name or username, are shown the guest label.
        if (!forumStatus.isLogin() || StringUtils.isEmpty(username)) {
            username = activity.getString(R.string.fav_guest_label);
        }
        this.usernameView.setText(username);
        this.usernameView.setTextColor(ThemeUtil.getTextColor(activity));
        this.forumNameView.setTextColor(ThemeUtil.getTextColor(activity));
        this.forumNameView.setText(forumStatus.tapatalkForum.getName());
        // The adapter is attached after the header is filled, and TabMenuAdapter draws position 0
        // as the selected row.
        menuList.setAdapter(tabAdapter);

        // Guests never see the tip. For logged-in users, each of four user types (banned,
        // unapproved, inactive, validating), matched case-insensitively, shows its own message
        // with the action button hidden. Any other type leaves the tip as the layout set it.
        if (!forumStatus.isLogin()) {
            statusTip.setVisibility(View.GONE);
        } else if ("banned".equalsIgnoreCase(forumStatus.getUserType())) {
            statusTip.setMessageText(activity.getString(R.string.forum_account_status_banned));
            statusTip.actionButton.setVisibility(View.GONE);
            statusTip.setVisibility(View.VISIBLE);
            statusTip.setIcon(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.tip_icon, com.ixvetec.build_750.R.drawable.tip_icon_dark));
        } else if ("unapproved".equalsIgnoreCase(forumStatus.getUserType())) {
            statusTip.setMessageText(activity.getString(R.string.pending_moderator));
            statusTip.actionButton.setVisibility(View.GONE);
            statusTip.setVisibility(View.VISIBLE);
            statusTip.setIcon(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.tip_icon, com.ixvetec.build_750.R.drawable.tip_icon_dark));
        } else if ("inactive".equalsIgnoreCase(forumStatus.getUserType())) {
            statusTip.setMessageText(activity.getString(R.string.waiting_email));
            statusTip.actionButton.setVisibility(View.GONE);
            statusTip.setVisibility(View.VISIBLE);
            statusTip.setIcon(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.tip_icon, com.ixvetec.build_750.R.drawable.tip_icon_dark));
        } else if ("validating".equalsIgnoreCase(forumStatus.getUserType())) {
            statusTip.setMessageText(activity.getString(R.string.forum_account_status_validating));
            statusTip.actionButton.setVisibility(View.GONE);
            statusTip.setVisibility(View.VISIBLE);
            statusTip.setIcon(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.tip_icon, com.ixvetec.build_750.R.drawable.tip_icon_dark));
        }
        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        menuView.setOnClickListener(new MenuBackgroundClickListener());
        this.avatarView.setOnClickListener(new AvatarClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found once here and kept in fields for use by onActivityCreated and onEvent.
        menuView = inflater.inflate(com.ixvetec.build_750.R.layout.ics_leftmenu, container, false);
        menuList = (ListView) menuView.findViewById(com.ixvetec.build_750.R.id.menu_list);
        avatarView = (TKAvatarImageView) menuView.findViewById(com.ixvetec.build_750.R.id.usericon);
        usernameView = (TextView) menuView.findViewById(com.ixvetec.build_750.R.id.username);
        forumNameView = (TextView) menuView.findViewById(R.id.forum_name);
        userLayout = (RelativeLayout) menuView.findViewById(com.ixvetec.build_750.R.id.sliding_menu_user);
        statusTip = (TapatalkTipView) menuView.findViewById(com.ixvetec.build_750.R.id.drawer_account_status);
        return menuView;
    }

    @Override
    public void onEvent(BusEvent event) {
        super.onEvent(event);
        try {
            // The base class sees every event first, and this fragment reacts only to avatar
            // updates.
            if ("update_forum_avatar".equals(event.getAction())){
                // Only an event for this menu's forum changes its avatar.
                String forumId = (String) event.getParams().get("tapatalk_forumid");
                String forumAvatar = (String) event.getParams().get("forum_profile_avatar");
                // The numeric forum id is turned into text before comparing, so an event for forum
                // 42 must carry the string "42".
                if (!String.valueOf(forumStatus.getId()).equals(forumId))
                    return;
                // The new URL is stored on forumStatus before reloading, so later reads of the
                // avatar see it as well.
                forumStatus.setAvatarUrl(forumAvatar);
                AvatarLoader.loadAvatar(forumStatus.getId(), forumStatus.getUserId(),
                        forumStatus.getAvatarUrl(), avatarView, ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.default_profile_avatar, com.ixvetec.build_750.R.drawable.default_profile_avatar_dark));
            }
        } catch (Exception e) {
            // A parameter of the wrong type makes the String casts throw, so the error is logged
            // and the event is dropped.
            LogUtil.logError(e);
        }
    }
}
