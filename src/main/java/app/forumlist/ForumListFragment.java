/*
 * Shows the followed forums from ForumManager in a RecyclerView whose FavoriteForumAdapter is
 * wrapped first for expansion and then for drag and drop. Loading runs on an io thread. Its
 * result, or ForumManager's kept groups if it fails, is copied into ForumListData and redrawn
 * through refresh, which clears the selection and expands or collapses every row. Row clicks reach
 * the fragment through static handlers that hold it weakly. Menu actions come back through the
 * SortableForumMenuCallback methods, which reorder, unfollow or toggle rows, then persist and
 * refresh. The list or grid choice is kept in the default preferences under "forum_list_grid".
 */
package app.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import activity.ActionBarHost;
import base.BaseFragment;
import common.ActivityAnimator;
import common.BusEvent;
import forum.ForumManager;
import model.ForumGroup;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import storage.ForumOrderSaver;

/**
 * The followed forums, as a list with their subforums or as a grid; a forum's long press opens its
 * menu and selects the row, which can then be dragged to another place.
 */
public class ForumListFragment extends BaseFragment implements SortableForumMenuCallback {

    /**
     * Id of the one options item, which switches between list and grid.
     */
    public static final int MENU_GRID = 2;

    public ActionBarHost activity;
    public ForumListData dataProvider;
    public FavoriteForumAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerViewExpandableItemManager expandableManager;
    public RecyclerViewDragDropManager dragDropManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a bare RecyclerView made in code. Everything else is set up in
        // onActivityCreated, once the host activity is there.
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActionBarHost; this cast throws for any other activity.
        activity = (ActionBarHost) getActivity();
        setHasOptionsMenu(true);
        dataProvider = new ForumListData(activity);
        // Null is passed as the manager's saved state, so expansion is never restored from a
        // bundle; refresh sets it after each load.
        expandableManager = new RecyclerViewExpandableItemManager(null);
        dragDropManager = new RecyclerViewDragDropManager();
        adapter = new FavoriteForumAdapter(activity, dataProvider, expandableManager);
        adapter.itemClickListener = new ItemClickHandler(this);
        adapter.itemLongClickListener = new ItemLongClickHandler(this);
        adapter.childClickListener = new ChildClickHandler(activity, this);
        adapter.childLongClickListener = new ChildLongClickHandler(this);
        adapter.groupMoveListener = new GroupMoveHandler(this);
        // The stored flag means grid, so showChildren is its negation. A missing key gives the
        // list with subforums.
        adapter.showChildren = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("forum_list_grid", false);
        // The grid has three columns. The same choice is made again when the options item switches
        // modes.
        recyclerView.setLayoutManager(adapter.showChildren ? new LinearLayoutManager(activity) : new GridLayoutManager(activity, 3));
        // The adapter is wrapped for expansion first and then for drag and drop. Each manager is
        // attached only after the wrapped adapter is set on the view.
        recyclerView.setAdapter(dragDropManager.createWrappedAdapter(expandableManager.createWrappedAdapter(adapter)));
        expandableManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);
        load();
    }

    public void load() {
        // The load is bound to the fragment's lifecycle. On error, a copy of the groups
        // ForumManager already holds is shown, so a failed reload keeps the last known forums.
        Observable.fromCallable(() -> ForumManager.Holder.INSTANCE.load(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::show, error -> show(new ArrayList<>(ForumManager.Holder.INSTANCE.groups)));
    }

    @Override
    public void onEvent(BusEvent event) {
        // Only the forum-list update action reloads; other bus events are ignored.
        if ("com.syledor.tapatalkpro.activity|update_forum_list".equals(event.getAction())) {
            load();
        }
    }

    public void show(List<ForumGroup> groups) {
        // The list is replaced, not merged, so rows from an earlier load never linger.
        dataProvider.groups.clear();
        dataProvider.groups.addAll(groups);
        refresh();
    }

    /** Redraws the rows without a selection and expands the forums that should show subforums. */
    public void refresh() {
        // -1 means no row is selected, which clears the highlight openMenu left.
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        // Every row position is visited, including the tip or spacer and "add more". The adapter's
        // shouldExpandGroup decides each one.
        for (int i = 0; i < dataProvider.getGroupCount(); i++) {
            if (adapter.shouldExpandGroup(i)) {
                expandableManager.expandGroup(i);
            } else {
                expandableManager.collapseGroup(i);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title names the layout the item switches to, so the menu is rebuilt after each
        // switch.
        menu.add(Menu.NONE, MENU_GRID, Menu.NONE, adapter.showChildren ? R.string.forum_list_as_grid : R.string.forum_list_as_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_GRID) {
            return super.onOptionsItemSelected(item);
        }
        // The flag is flipped, its inverse is saved as the grid flag, the layout manager is
        // swapped, and the rows and menu are redrawn. From the list, showChildren becomes false,
        // forum_list_grid is stored as true and a three-column grid is set.
        adapter.showChildren = !adapter.showChildren;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("forum_list_grid", !adapter.showChildren).apply();
        recyclerView.setLayoutManager(adapter.showChildren ? new LinearLayoutManager(activity) : new GridLayoutManager(activity, 3));
        refresh();
        activity.invalidateOptionsMenu();
        return true;
    }

    public void openForum(int groupPosition) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The position must be a forum row; getItem returns a TapatalkForum only there.
        intent.putExtra("tapatalk_forum_id", ((TapatalkForum) dataProvider.getItem(groupPosition)).getId());
        activity.startActivity(intent);
        ActivityAnimator.playEnterAnimation(activity);
    }

    /** Selects the row and opens its forum's menu. */
    public void openMenu(View anchor, int groupPosition) {
        // The selection is set before the dialog opens so that the row redraws highlighted. Only
        // that row is redrawn.
        adapter.selectedPosition = groupPosition;
        expandableManager.notifyGroupItemChanged(groupPosition);
        // The dialog is set up through public fields: the activity, the row position, the anchor
        // view, this fragment as host and the row's item as target.
        ForumMenuDialogFragment menu = new ForumMenuDialogFragment();
        menu.context = activity;
        menu.position = groupPosition;
        menu.anchorView = anchor;
        menu.host = this;
        menu.target = dataProvider.getItem(groupPosition);
        menu.show(activity.getSupportFragmentManager(), "forum_menu");
    }

    /** Forums are found on the site, where this app sends the user to follow more. */
    @Override
    public void addMore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.forumhub.example")));
    }

    @Override
    public void unfollow(TapatalkForum forum) {
        // A null subforum means the whole forum is unfollowed.
        unfollow(forum, null);
    }

    /** Unfollows the forum, or only its subforum, on the server, then drops it from the list. */
    public void unfollow(TapatalkForum forum, Subforum subforum) {
        // The server call runs on an io thread and returns the forum only to signal success. The
        // error handler does nothing, so a failure leaves the list as it was.
        Observable.fromCallable(() -> {
            ForumManager.Holder.INSTANCE.unfollow(activity, forum.getId(), subforum == null ? null : subforum.getSubforumId());
            return forum;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(done -> {
                    // The loop walks a copy because groups are removed from the list inside it.
                    // Groups match by identity with the forum object. Without a subforum, the
                    // group leaves both the shown list and ForumManager's kept groups; with one,
                    // only that subforum leaves the group.
                    for (ForumGroup group : new ArrayList<>(dataProvider.groups)) {
                        if (group.forum == forum && subforum == null) {
                            dataProvider.groups.remove(group);
                            ForumManager.Holder.INSTANCE.groups.remove(group);
                        } else if (group.forum == forum) {
                            group.subforums.remove(subforum);
                        }
                    }
                    refresh();
                }, error -> { });
    }

    @Override
    public boolean isTop(int position) {
        // Positions are row positions. As constructed, a screen has either the tip or the spacer,
        // so the fixed count is 1 and the first forum sits at position 1.
        return position == dataProvider.getFixedCount();
    }

    @Override
    public boolean isEnd(int position) {
        // With three forums and one fixed row, the last forum is at 1 + 3 - 1 = 3.
        return position == dataProvider.getFixedCount() + dataProvider.groups.size() - 1;
    }

    @Override
    public boolean canExpand(int position) {
        // Only list mode shows subforums, so no forum can expand in the grid.
        return adapter.showChildren && dataProvider.getChildCount(position) > 0;
    }

    @Override
    public boolean isExpanded(int position) {
        return expandableManager.isGroupExpanded(position);
    }

    @Override
    public void moveToTop(TapatalkForum forum, int position) {
        // The row position becomes a list index by subtracting the fixed rows. Row 3 is index 2,
        // which is removed and reinserted at index 0. The new order is saved before the redraw.
        dataProvider.groups.add(0, dataProvider.groups.remove(position - dataProvider.getFixedCount()));
        new ForumOrderSaver(activity).saveOrder(dataProvider.groups);
        refresh();
    }

    @Override
    public void moveToEnd(TapatalkForum forum, int position) {
        // The index is found the same way, but the forum is appended at the end.
        dataProvider.groups.add(dataProvider.groups.remove(position - dataProvider.getFixedCount()));
        new ForumOrderSaver(activity).saveOrder(dataProvider.groups);
        refresh();
    }

    /** A collapsed forum keeps "collapse_&lt;id&gt;" in the preferences, so it stays collapsed. */
    @Override
    public void toggleExpand(int position, Object target) {
        // The target must be the row's forum; the key carries its id.
        String key = "collapse_" + ((TapatalkForum) target).getId();
        // An expanded row gets the key set and a collapsed one loses it. The rows change only
        // through refresh, which asks the adapter for each row.
        if (isExpanded(position)) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, true).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(key).apply();
        }
        refresh();
    }

    /**
     * The handlers hold the fragment weakly so that the adapter does not keep it alive. Each call
     * first checks it is still there.
     */
    public static final class ItemClickHandler implements FavoriteForumAdapter.ItemClickListener {
        public final WeakReference<ForumListFragment> fragmentRef;

        public ItemClickHandler(ForumListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /** A forum opens (its more icon opens its menu); "add more" goes to the host. */
        public void onItemClick(View view, int groupPosition, int itemType) {
            ForumListFragment fragment = fragmentRef.get();
            // Clearing bits 0x100 and 0x200 leaves the kind compared below. For example, itemType
            // 0x201 gives 1, so the click opens the forum or, from the more icon, its menu.
            int kind = itemType & ~0x100 & ~0x200;
            if (fragment == null) {
                return;
            }
            if (kind == 2) {
                fragment.addMore();
            } else if (kind == 1 && view.getId() == R.id.favforum_more_iv) {
                fragment.openMenu(view, groupPosition);
            } else if (kind == 1) {
                fragment.openForum(groupPosition);
            }
        }
    }

    public static final class ItemLongClickHandler implements FavoriteForumAdapter.ItemLongClickListener {
        public final WeakReference<ForumListFragment> fragmentRef;

        public ItemLongClickHandler(ForumListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public boolean onItemLongClick(View view, int groupPosition, int itemType) {
            ForumListFragment fragment = fragmentRef.get();
            // Only kind 1 rows open the menu on a long press. Returning false for other rows
            // leaves the long press unconsumed.
            if (fragment == null || (itemType & ~0x100 & ~0x200) != 1) {
                return false;
            }
            fragment.openMenu(view, groupPosition);
            return true;
        }
    }

    public static final class ChildClickHandler implements FavoriteForumAdapter.ChildClickListener {
        public final WeakReference<Activity> activityRef;
        public final WeakReference<ForumListFragment> fragmentRef;

        public ChildClickHandler(Activity activity, ForumListFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static final class ChildLongClickHandler implements FavoriteForumAdapter.ChildLongClickListener {
        public final WeakReference<ForumListFragment> fragmentRef;

        public ChildLongClickHandler(ForumListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static final class GroupMoveHandler implements FavoriteForumAdapter.GroupMoveListener {
        public final WeakReference<ForumListFragment> fragmentRef;

        public GroupMoveHandler(ForumListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }
}
