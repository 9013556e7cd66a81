package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.ixvetec.build_750.R;
import com.tapatalk.base.config.RebrandingTab;

/**
 * A side menu entry: 2002 the forum's home, 1027 log in, 1026 create account, 1028 the user's
 * profile, 1029 settings, 1032 log out, or an entry the forum configures (its tab).
 */
public class TabItem {

    public final int menuId;
    public final RebrandingTab tab;
    public final String displayName;

    public TabItem(int menuId, RebrandingTab tab, String displayName) {
        this.menuId = menuId;
        this.tab = tab;
        this.displayName = displayName;
    }

    /**
     * A fixed entry, with no forum tab behind it.
     */
    public static TabItem getTabItem(Context context, int menuId) {
        return getTabItem(context, menuId, null);
    }

    /** The entry; a tab's label, where the forum gives one, replaces the entry's own. */
    public static TabItem getTabItem(Context context, int menuId, RebrandingTab tab) {
        // Ids other than the six fixed entries get 0, which leaves them no label of their own.
        int label = menuId == 2002 ? R.string.menu_home : menuId == 1027 ? R.string.menu_login
                : menuId == 1026 ? R.string.menu_create_account : menuId == 1028 ? R.string.menu_profile
                : menuId == 1029 ? R.string.menu_settings : menuId == 1032 ? R.string.menu_logout : 0;
        // A null tab or an empty tab label falls back to the fixed label; an unknown id with no
        // tab label gets an empty name.
        String name = tab != null && !tab.displayName.isEmpty() ? tab.displayName : label != 0 ? context.getString(label) : "";
        return new TabItem(menuId, tab, name);
    }

    /** The kind of the forum's entry ("WEB", "PEOPLE", "SUB-FORUM"), or "" for a fixed one. */
    public String getType() {
        // Upper-cased so callers compare kinds in one case.
        return tab == null ? "" : tab.getName().toUpperCase();
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIconRes() {
        return R.drawable.menu_item_icon;
    }

    public int getIconSelected() {
        return R.drawable.menu_item_icon_selected;
    }
}
