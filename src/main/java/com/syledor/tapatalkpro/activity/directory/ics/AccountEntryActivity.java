/*
 * Keeps one of two tab fragments visible in a shared container, creating each on first selection
 * and afterwards only showing or hiding it. The chosen tab is saved through TabPreferences and
 * restored in onCreate. Each switch tells the notification listener to enable or disable refresh
 * and rebuilds the options menu, so mark-all-read appears only on the notification tab. Bus events
 * asking for a badge update reread the unread count from the default preferences.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvetec.build_750.R;

import activity.ActionBarHost;
import app.forumlist.ForumListFragment;
import app.notification.NotificationYouFragment;
import common.BusEvent;
import tabs.TabPreferences;

/**
 * The main screen: the followed forums ("tab_home") and the notifications ("tab_notification"),
 * one shown at a time, chosen with the tab bar at the bottom.
 */
public class AccountEntryActivity extends ActionBarHost implements BusEvent.Listener {

    /**
     * Menu item id checked in onOptionsItemSelected.
     */
    public static final int MENU_MARK_ALL_READ = 1;

    /** What the notification tab offers the screen. */
    public interface NotificationListener {
        void disableRefresh();

        void enableRefresh();

        void markAllRead();
    }

    /**
     * Set from outside; while it is null, tab switches and mark-all-read skip it.
     */
    public NotificationListener notificationListener;
    public TextView homeTab;
    public TextView notificationTab;
    public String selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        homeTab = findViewById(R.id.tab_home);
        notificationTab = findViewById(R.id.tab_notification);
        homeTab.setOnClickListener(v -> showTab("tab_home"));
        notificationTab.setOnClickListener(v -> showTab("tab_notification"));
        // Registered here and removed in onDestroy, so the bus holds the activity only while it
        // lives.
        BusEvent.listeners.add(this);
        updateBadge();
        // Restores the saved tab; showTab turns a missing or unknown value into the home tab.
        showTab(TabPreferences.getSelectedTab(this));
    }

    @Override
    protected void onDestroy() {
        BusEvent.listeners.remove(this);
        super.onDestroy();
    }

    /** Shows the tab's fragment and hides the other; the hidden notification list takes no refresh. */
    public void showTab(String tab) {
        // Anything but "tab_notification", e.g. null, becomes "tab_home".
        selectedTab = "tab_notification".equals(tab) ? tab : "tab_home";
        TabPreferences.setSelectedTab(this, selectedTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String tag : new String[]{"tab_home", "tab_notification"}) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            // The selected tab is created if absent or shown if present; the other tab is hidden
            // only if it exists.
            if (tag.equals(selectedTab) && fragment == null) {
                transaction.add(R.id.account_entry_content, createTab(tag), tag);
            } else if (tag.equals(selectedTab)) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the change before the listener and menu updates below run.
        transaction.commitNow();
        if (notificationListener != null) {
            if ("tab_notification".equals(selectedTab)) {
                notificationListener.enableRefresh();
            } else {
                notificationListener.disableRefresh();
            }
        }
        homeTab.setSelected("tab_home".equals(selectedTab));
        notificationTab.setSelected("tab_notification".equals(selectedTab));
        setTitle("tab_home".equals(selectedTab) ? R.string.tab_home_label : R.string.tab_notification_label);
        // Reruns onCreateOptionsMenu so the mark-all-read entry follows the tab.
        invalidateOptionsMenu();
    }

    public Fragment createTab(String tag) {
        return "tab_notification".equals(tag) ? new NotificationYouFragment() : new ForumListFragment();
    }

    /** The height the toolbar takes over the content. */
    public int getToolbarHeight() {
        TypedValue value = new TypedValue();
        // Resolves the theme's actionBarSize and converts it to pixels for this display.
        getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ("tab_notification".equals(selectedTab)) {
            menu.add(Menu.NONE, MENU_MARK_ALL_READ, Menu.NONE, R.string.notification_mark_all_read);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_MARK_ALL_READ && notificationListener != null) {
            notificationListener.markAllRead();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(BusEvent event) {
        // Only this action updates the badge; other bus events are ignored.
        if ("com.syledor.tapatalkpro.activity|notificationtab_update_badge".equals(event.getAction())) {
            updateBadge();
        }
    }

    /** The notification tab's label carries the unread total that the last page announced. */
    public void updateBadge() {
        // Defaults to 0 when never stored; e.g. 3 gives "label (3)", while 0 or less gives the
        // plain label.
        int count = PreferenceManager.getDefaultSharedPreferences(this).getInt("notification_badgenumber", 0);
        String label = getString(R.string.tab_notification_label);
        notificationTab.setText(count > 0 ? label + " (" + count + ")" : label);
    }
}
