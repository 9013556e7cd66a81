/*
 * Shows one tab of notifications in a RecyclerView with pull-to-refresh; tabType picks the server
 * list, the cache key and the empty hint. loadCachedData submits a background load of the per-user
 * disk cache, and the data source calls back into refreshIfLoggedIn, which leads to forceRefresh
 * and loadNotifications. Each page is fetched off the main thread and passed to applyNotifications
 * on the main thread, which updates the adapter items, the badge count and the paging cursor
 * lastFeedId, then persistNotifications saves or clears the cache. The adapter is not created
 * here, so it must be set before setupRecyclerView, refreshIfLoggedIn or any load runs.
 */
package app.notification;

import account.AccountUtils;
import account.UserSettings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseFragment;

import cache.NotificationDataSource;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.view.StickDecoration2;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.engine.ApiUrlBuilder;
import com.tapatalk.iap.R;

import common.BusEvent;
import common.EventBusUtils;
import common.TaskCallbacks;
import common.TaskManager;

import forum.ForumManager;

import java.util.ArrayList;

import loader.NotificationLoadOnSubscribe;
import loader.NotificationLoader;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import storage.DiskCache;

import util.ColorResolver;

public class NotificationFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AccountEntryActivity.NotificationListener, NotificationItemListener {

    public RecyclerView recyclerView;
    public AccountEntryActivity activity;
    /**
     * Paging cursor holding the feed id of the last loaded item; empty means the next result is a
     * first page and replaces the whole list.
     */
    public String lastFeedId = "";

    /**
     * Cleared by forceRefresh and set again by applyNotifications, so swipes are ignored while a
     * full load is in flight.
     */
    public boolean canRefresh = true;
    public boolean isFullRefresh = false;
    /**
     * Set when a page comes back empty or the load fails.
     */
    public boolean hasNoData = false;
    public String tabType = "";
    public CustomizeLinearLayoutManager layoutManager;
    /**
     * Set by disableRefresh so enableRefresh knows to replay a touch-down on the refresh layout.
     */
    public boolean pendingRefreshTouch = false;

    public Notification notification;
    public NotificationDataSource dataSource;
    /**
     * Built in loadCachedData from the tab and user id; persistNotifications saves to or removes
     * this key.
     */
    public String cacheKey;
    /**
     * True only after a successful first-page load, so later pages and failed loads never write
     * the cache.
     */
    public boolean cacheEnabled = false;
    /**
     * When true, the next persistNotifications skips one save and clears the flag.
     */
    public boolean needsReload;

    public NotificationAdapter adapter;
    public MultiSwipeRefreshLayout swipeRefreshLayout;

    public NotificationMenuHelper menuHelper;
    public NotificationLoader notificationLoader;
    public NotificationActionHandler actionHandler;

    public final ForumManager forumManager = ForumManager.Holder.INSTANCE;
    public static final int DEFAULT_INDEX = 0;


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The margin is read again on each configuration change because its resource value can
            // differ per configuration.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        // Registers with the host activity, which calls back through the NotificationListener
        // methods such as disableRefresh and enableRefresh.
        activity.notificationListener = this;
        dataSource = new NotificationDataSource(activity);
        notificationLoader = new NotificationLoader(activity);
        actionHandler = new NotificationActionHandler(activity, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.ixvetec.build_750.R.layout.notificationtab_layout, container, false);
        swipeRefreshLayout = v.findViewById(com.ixvetec.build_750.R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(com.ixvetec.build_750.R.id.notification_recyclerview);
        return v;

    }

    /**
     * The key joins a tab prefix with the user id, e.g. user 42 on the subscription tab gives
     * "cachekey_subscriptiondatalist_101342". Any tabType other than "notification_subscription"
     * uses the "you" key.
     */
    public final void loadCachedData() {
        int userId = UserSettings.getInstance().getUserId();
        if("notification_subscription".equals(tabType)) {
            cacheKey = "cachekey_subscriptiondatalist_1013" + userId;
        }else {
            cacheKey = "cachekey_youdatalist_1013" + userId;
        }
        // The callback is set before the task is submitted so it is already in place whenever the
        // data source invokes it.
        dataSource.callback = this::refreshIfLoggedIn;
        TaskManager.getInstance().submit((TaskCallbacks.Task) TaskManager.getInstance().executor
                .newTaskFor(new NotificationDataSource.LoadTask(cacheKey, dataSource), null));
    }

    /**
     * An empty list shows the placeholder with no spinner; a non-empty one shows a loading row and
     * the spinner. A logged-out user gets no network load, and the spinner is stopped.
     */
    public final void refreshIfLoggedIn() {
        if(adapter.getItemCount() == 0){
            adapter.showPlaceholder();
            swipeRefreshLayout.setRefreshing(false);
        }else {
            adapter.showLoading();
            swipeRefreshLayout.setRefreshing(true);
        }
        if (AccountUtils.isLoggedIn(TapatalkApp.instance)) {
            forceRefresh();
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only NotificationData items are changed; other entries in the list are left as they are.
     * persistNotifications then saves the cache if it is enabled and redraws the list.
     */
    public final void markAllRead() {
        if(adapter!=null){
            for (Object item : adapter.getItems()) {
                if(item instanceof NotificationData){
                    ((NotificationData) item).setUnread(false);
                }
            }
            persistNotifications();
        }
    }

    public final void setupRecyclerView() {
        layoutManager = new CustomizeLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StickDecoration2());
        recyclerView.setAdapter(adapter);
        menuHelper = new NotificationMenuHelper(activity);
        menuHelper.adapter = adapter;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            int height = getResources().getDimensionPixelSize(com.ixvetec.build_750.R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int height2 = getResources().getDimensionPixelSize(com.ixvetec.build_750.R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int h = activity.getToolbarHeight();
            // The toolbar height is added to both offsets so the spinner starts and ends below the
            // toolbar, e.g. a start margin of 10 px with a 56 px toolbar gives 66.
            swipeRefreshLayout.setProgressOffsets(height + h, h + height2);
            swipeRefreshLayout.setColorSchemeResources(ColorResolver.getRefreshColors());
            // A swipe only starts a refresh when the list cannot scroll further up, that is, when
            // it is at the top.
            swipeRefreshLayout.setCanChildScrollUp(() -> recyclerView.canScrollVertically(-1));
        }
    }


    public final void forceRefresh() {
        // Any tabType other than "notification_you" clears the subscription flag.
        String key = "notification_you".equals(tabType) ?
                "notificationtab_you_needrefresh" : "notificationtab_sub_needrefresh";

        // commit writes the flag synchronously before the load starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(key, false).commit();
        canRefresh = false;
        // The empty cursor makes applyNotifications clear the list and take the result as a first
        // page.
        lastFeedId = "";
        hasNoData = false;
        isFullRefresh = true;
        loadNotifications("");
    }


    public final void showEmptyHint() {
        if (activity == null) {
            return;
        }
        // The hint is set only when the list has no items, so a loaded page is never hidden behind
        // it.
        if (adapter != null && adapter.getItems().size() > 0) {
            return;
        }
        if ("notification_subscription".equals(tabType)) {
            adapter.setEmptyHint("home_notification_sub_tab");
        } else {
            adapter.setEmptyHint("home_notification_you_tab");
        }
    }


    @Override
    public void onEvent(BusEvent event) {
        if (event == null) {
            return;
        }
        // Update and remove events carry the new item under "notification_data"; any other event
        // goes to the base class.
        boolean isUpdateAction = "com.syledor.tapatalkpro.activity|update_notificationdata".equals(event.getAction());
        boolean isRemoveAction = "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(event.getAction());
        if (isUpdateAction || isRemoveAction) {
            NotificationData temp = (NotificationData) event.getParams().get("notification_data");
            if (temp == null) return;
            for (Object obj : adapter.getItems()) {
                if (obj instanceof NotificationData) {
                    NotificationData item = (NotificationData) obj;
                    // A row matches only when both its feed id and its forum id are equal to those
                    // of the event item.
                    if (item.getFeedId().equals(temp.getFeedId()) &&
                            item.getForumId().equals(temp.getForumId())) {
                        // An update puts the new item back at the old position and redraws that
                        // row; a remove only notifies the removal.
                        int pos = adapter.getItems().indexOf(obj);
                        adapter.getItems().remove(item);
                        if (isUpdateAction) {
                            adapter.getItems().add(pos, temp);
                            adapter.notifyItemChanged(pos);
                        } else if (isRemoveAction) {
                            adapter.notifyItemRemoved(pos);
                        }
                        // Returning right after the list is changed ends the for-each loop, which
                        // would otherwise fail on the next step over the modified list.
                        return;
                    }
                }
            }
        }
        super.onEvent(event);
    }

    /**
     * A null or empty feedId asks for the first page; otherwise it is added as a cursor, e.g.
     * "abc" appends "&feed_id=abc&per_page=20". Any tabType other than "notification_you" uses the
     * subscription list.
     */
    public final void loadNotifications(String feedId) {
        String url;
        if ("notification_you".equals(tabType)) {
            url = ApiUrlBuilder.urlBuilderCallJsonResponse(activity,
                    "https://api.example/api/notification/me/list", true, true, true);
            if (feedId != null && !"".equals(feedId)) {
                url += "&feed_id=" + feedId;
            }
            url += "&per_page=20";
        } else {
            url = ApiUrlBuilder.urlBuilderCallJsonResponse(activity,
                    "https://api.example/api/notification/sub/list", true, true, true);
            if (feedId != null && !"".equals(feedId)) {
                url += "&feed_id=" + feedId;
            }
            url += "&per_page=20";
        }
        // The load runs on the io scheduler and its result comes back on the main thread, and
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        Observable.create(new NotificationLoadOnSubscribe(notificationLoader, url), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure goes through the same path as an empty result, with a null
                        // result.
                        applyNotifications(NotificationFragment.this, null, feedId);
                    }

                    @Override
                    public void onNext(Object response) {
                        Notification result = (Notification) response;
                        applyNotifications(NotificationFragment.this, result, feedId);
                    }
                });
    }

    /**
     * Static and given the fragment explicitly; it always stops the loading row, the spinner and
     * the placeholder, and sets canRefresh again first, whether the load worked or not.
     */
    public static void applyNotifications(NotificationFragment fragment, Notification result, String feedId) {
        fragment.adapter.hideLoading();
        fragment.isFullRefresh = false;
        fragment.canRefresh = true;
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.adapter.hidePlaceholder();

        if (result != null) {
            // Only a first-page result, with an empty feedId, allows caching, so later pages never
            // overwrite the cached first page.
            fragment.cacheEnabled = "".equals(feedId);
            fragment.notification = result;
            int count = fragment.notification.getTotalBadgeNumber();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
            // The total badge count is stored and a bus event is posted so other screens can show
            // the new badge.
            prefs.edit().putInt("notification_badgenumber", count).apply();
            EventBusUtils.post("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            // A first-page result, with an empty cursor, replaces the list instead of adding to
            // it.
            if ("".equals(fragment.lastFeedId)) {
                fragment.adapter.getItems().clear();
            }
            if (fragment.notification.getNotificationDatas().size() > 0) {
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.getItems().addAll(fragment.notification.getNotificationDatas());
                Notification n = fragment.notification;
                // The cursor moves to the feed id of the last item on the page, e.g. a page ending
                // in feed id 900 leaves lastFeedId "900".
                fragment.lastFeedId = n != null && n.getNotificationDatas() != null
                        && n.getNotificationDatas().size() > 0
                        ? n.getNotificationDatas().get(n.getNotificationDatas().size() - 1).getFeedId()
                        : "";
            } else {
                // On an empty page the empty hint shows only for a first page, so items from
                // earlier pages stay visible.
                if ("".equals(fragment.lastFeedId)) {
                    fragment.showEmptyHint();
                }
                fragment.hasNoData = true;
            }
        } else {
            // A failed load turns caching off so the cache is not rewritten from a failed state.
            fragment.cacheEnabled = false;
            if ("".equals(fragment.lastFeedId)) {
                fragment.showEmptyHint();
            }
            fragment.hasNoData = true;
        }
        fragment.persistNotifications();
    }



    /**
     * With caching on, a non-empty list is saved by a background SaveTask unless needsReload asks
     * to skip this once; an empty list removes the cache key. Any exception is printed and the
     * list is still redrawn.
     */
    public final void persistNotifications() {
        if (cacheEnabled) {
            try {
                if (adapter.getItems().size() > 0) {
                    if (needsReload) {
                        needsReload = false;
                    } else {
                        ArrayList<Object> list = adapter.getItems();
                        TaskManager.getInstance().submit((TaskCallbacks.Task) TaskManager.getInstance().executor
                                .newTaskFor(new NotificationDataSource.SaveTask(cacheKey, list, dataSource), null));
                    }
                } else {
                    needsReload = false;
                    DiskCache.getInstance(activity).remove(cacheKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared in every case, so a skip lasts for only one call.
        needsReload = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The forum is looked up by id and attached when it is known, before the item's menu is
     * opened; the tracker label depends on whether this is a NotificationYouFragment.
     */
    @Override
    public final void onItemClick(int position) {
        Object obj = adapter.getItems().get(position);
        if (obj instanceof NotificationData) {
            NotificationData item = (NotificationData) obj;
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.getForum(forumId);
            if (forum != null) {
                item.setTapatalkForum(forum);
            }
            menuHelper.open(item);
            TapatalkTracker.getInstance().trackEvent("Notification View Click", "Tab", this instanceof NotificationYouFragment ? "You" : "Subscriptions");
        }
    }

    @Override
    public final void onItemLongClick(int position) {
        Object obj = adapter.getItems().get(position);
        if (obj instanceof NotificationData) {
            NotificationData item = (NotificationData) obj;
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.getForum(forumId);
            if (forum != null) {
                item.setTapatalkForum(forum);
            }
            // The second argument is true only on the "notification_message" tab.
            menuHelper.showMenu(item,
                    "notification_message".equals(tabType)).show();
        }
    }

    @Override
    public final void onItemOptionSelected(int position, int optionId) {
        Object obj = adapter.getItems().get(position);
        if (obj instanceof NotificationData) {
            NotificationData item = (NotificationData) obj;
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.getForum(forumId);
            if (forum != null) {
                item.setTapatalkForum(forum);
            }
            actionHandler.applyOption(item, optionId);
            // The row is redrawn so any change the option made to the item shows.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void onItemAction(int position) {
        Object obj = adapter.getItems().get(position);
        if (obj instanceof NotificationData) {
            NotificationData item = (NotificationData) obj;
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.getForum(forumId);
            if (forum != null) {
                item.setTapatalkForum(forum);
            }
            // Like the other item callbacks, the forum is attached first, when it is known, so the
            // handler can use it.
            actionHandler.handleAction(item);
        }
    }

    @Override
    public final void onRefresh() {
        // Swipes made while a load is in flight are ignored.
        if (canRefresh) {
            forceRefresh();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public final void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
        pendingRefreshTouch = true;
    }

    @Override
    public final void enableRefresh() {
        swipeRefreshLayout.setEnabled(true);
        if (pendingRefreshTouch) {
            pendingRefreshTouch = false;
            // A synthetic down event lets the layout pick up the gesture that was blocked while disabled.
            long now = SystemClock.uptimeMillis();
            final MotionEvent me = MotionEvent.obtain(now,
                    now, MotionEvent.ACTION_DOWN, 0, 0, 0);

            swipeRefreshLayout.onTouchEvent(me);

            // The event comes from the shared pool via obtain, so it is handed back once it has
            // been dispatched.
            me.recycle();
        }
    }
}
