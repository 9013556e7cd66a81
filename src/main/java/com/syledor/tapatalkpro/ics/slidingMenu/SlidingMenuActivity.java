/*
 * Loads the forum's status in the background; once it arrives, it fills the side menu, sets the
 * toolbar and the search action, and opens the drawer. If loading fails, it finishes. Menu choices
 * reach select(), which either replaces the content with a fragment on the back stack, starts
 * another activity, or only closes the drawer. A back-stack listener calls showNavigation after
 * each change. showProgress and hideProgress share one loading dialog, created the first time it
 * is needed.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.tapatalk.base.forum.ForumStatus;

import activity.RegisterHost;
import app.register.ForumRegisterFragment;
import app.sidemenu.LeftMenuFragment;
import app.sidemenu.SearchIconEmitter;
import app.sidemenu.ToolbarHelper;
import app.sidemenu.WebViewFragment;
import common.LoadingDialog;
import progress.ProgressHost;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import util.MessageUtils;

/**
 * One forum's screen, for the forum of the extra "tapatalk_forum_id": its side menu (LeftMenuFragment)
 * leads to the forum's screens, which open above the forum's root with a back arrow.
 */
public class SlidingMenuActivity extends RegisterHost implements ProgressHost {

    /**
     * Item id of the toolbar's search action, checked in onOptionsItemSelected.
     */
    public static final int MENU_SEARCH = 3;

    public SlidingMenuActivity context;
    public ForumStatus forumStatus;
    public DrawerLayout drawer;
    public LoadingDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sliding_menu_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        drawer = findViewById(R.id.drawer_layout);
        // This listener runs on every push and pop, so the navigation icon and title follow the
        // back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showNavigation);
        // The status loads off the main thread, setup runs on the main thread, and any error
        // closes the screen.
        loadStatus(getIntent().getIntExtra("tapatalk_forum_id", 0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(this::setup, error -> finish());
    }

    public void setup(ForumStatus status) {
        forumStatus = status;
        Bundle arguments = new Bundle();
        // The side menu receives the status as a serialized argument.
        arguments.putSerializable("tag_javabean_forumstatus", status);
        LeftMenuFragment menu = new LeftMenuFragment();
        menu.setArguments(arguments);
        // commitNow puts the menu in place before the drawer is opened below.
        getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, menu).commitNow();
        showNavigation();
        // forumStatus is now set, so rebuilding the options menu adds the search action.
        invalidateOptionsMenu();
        drawer.openDrawer(GravityCompat.START);
    }

    /** At the forum's root the toolbar's icon opens the menu; above it, ToolbarHelper's back arrow. */
    public void showNavigation() {
        // Any back stack entry means a screen is open above the forum's root.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ToolbarHelper.setupBackButton(this);
            return;
        }
        // Back at the root, the title is set to the forum's name again.
        getSupportActionBar().setTitle(forumStatus.tapatalkForum.getName());
        toolbar.setNavigationIcon(R.drawable.ic_menu_drawer);
        toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
    }

    /**
     * Opens the entry's screen: the forum's home and WEB entries in a web view, create account as the
     * forum's registration form, log in as the join flow's login, SUB-FORUM entries as a subforum; the
     * other entries have no screen in this app and only close the menu.
     */
    public void select(TabItem item) {
        drawer.closeDrawers();
        // Id 2002 and WEB entries both open a web view; 2002 uses the forum's own url, and a WEB
        // entry uses its tab's url.
        if (item.menuId == 2002 || "WEB".equals(item.getType())) {
            WebViewFragment web = new WebViewFragment();
            web.url = item.menuId == 2002 ? forumStatus.tapatalkForum.getUrl() : item.tab.url;
            web.title = item.getDisplayName();
            show(web);
        } else if (item.menuId == 1026) {
            // The loading dialog stays up while the account info is fetched on an io thread;
            // doOnTerminate hides it on success and on error alike.
            showProgress();
            Observable.fromCallable(() -> PrefetchAccountInfo.load(this, forumStatus.getId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .doOnTerminate(this::hideProgress)
                    .subscribe(info -> show(ForumRegisterFragment.newInstance(info, forumStatus.getId(), false)),
                            error -> MessageUtils.showToastText(this, error.getMessage()));
        } else if (item.menuId == 1027) {
            // Log in leaves this activity for the join flow, opened at its login screen.
            startActivity(new Intent(this, ObJoinActivity.class).putExtra("screen", "login"));
        } else if ("SUB-FORUM".equals(item.getType())) {
            // SubForumActivity is given the forum id and the entry's display name.
            startActivity(new Intent(this, SubForumActivity.class).putExtra("tapatalk_forum_id", forumStatus.getId())
                    .putExtra("subforum_name", item.getDisplayName()));
        }
    }

    public void show(Fragment screen) {
        // Each screen replaces the content and adds a back stack entry, so back returns to the
        // previous screen and the listener restores the navigation icon; commit runs the
        // transaction later, unlike the commitNow in setup.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).addToBackStack(null).commit();
    }

    @Override
    public void showProgress() {
        // Created on first use and reused by later calls.
        if (progress == null) {
            progress = new LoadingDialog(this, R.string.loading);
        }
        progress.show();
    }

    @Override
    public void hideProgress() {
        // Guards against hideProgress being called before any showProgress.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before setup there is no status, so the search action is left out until setup calls
        // invalidateOptionsMenu.
        if (forumStatus != null) {
            MenuItem search = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search);
            search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The icon is set on the item each time the emitter delivers one; BUFFER mode queues
            // emissions instead of dropping them.
            Observable.create(new SearchIconEmitter(this), Emitter.BackpressureMode.BUFFER)
                    .subscribe(icon -> search.setIcon((Drawable) icon));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEARCH) {
            // Search opens in its own activity for the same forum id.
            startActivity(new Intent(this, ForumSearchActivity.class).putExtra("tapatalk_forum_id", forumStatus.getId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
