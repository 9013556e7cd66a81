/*
 * Exercises NotificationYouFragment, the notifications tab of AccountEntryActivity, against the
 * test server. seed signs in and stores items f1 to fN, and the list shows them newest first, so
 * position 0 holds the highest number. open selects the tab and builds a new activity each time,
 * letting tests check what a second screen shows from cached data and what remains once the server
 * is stopped. Rows are bound by laying the list out before looking up a view holder.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import common.BusEvent;
import common.EventBusUtils;
import tabs.TabPreferences;
import testing.ServerTest;

public class NotificationTabTest extends ServerTest {

    private int accountId;

    /**
     * The last unread items are unread: seed(5, 2) marks f4 and f5, since i > 5 - 2 holds only for
     * 4 and 5.
     */
    private void seed(int count, int unread) throws Exception {
        accountId = signIn("anna@example.com").getInt("au_id");
        for (int i = 1; i <= count; i++) {
            server.addNotification(accountId, "you", new JSONObject().put("feed_id", "f" + i).put("forum_id", "7")
                    .put("forum_name", "Gardening").put("author", "bob").put("title", "replied " + i)
                    .put("unread", i > count - unread).put("url", "https://www.forumhub.example/t/" + i));
        }
    }

    /**
     * Returns before any load finishes; callers wait on the adapter or flags themselves.
     */
    private NotificationYouFragment open() {
        TabPreferences.setSelectedTab(RuntimeEnvironment.getApplication(), "tab_notification");
        ActivityController<AccountEntryActivity> controller = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        return (NotificationYouFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tab_notification");
    }

    private static String feedId(NotificationYouFragment fragment, int position) {
        return ((NotificationData) fragment.adapter.getItems().get(position)).getFeedId();
    }

    /**
     * Lays the list out at 480 by 2000 pixels so the row at that position has a bound holder to
     * look up.
     */
    private static View row(NotificationYouFragment fragment, int position) {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 2000);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The first screen fills the cache with f1 to f3; f4 then exists only on the server.
     */
    @Test
    public void cachedFirstPageShowsAtOnceThenTheFreshOne() throws Exception {
        seed(3, 0);
        NotificationYouFragment first = open();
        waitFor(() -> first.adapter.getItems().size() == 3 && first.canRefresh);
        server.addNotification(accountId, "you", new JSONObject().put("feed_id", "f4").put("forum_id", "7"));

        NotificationYouFragment second;
        // While this block holds the server's monitor, the second screen must already show the
        // three cached items, f3 first, with the refresh indicator on; after release the fresh
        // page puts f4 on top and turns the indicator off.
        synchronized (server) {
            second = open();
            waitFor(() -> !second.adapter.getItems().isEmpty());
            assertEquals(3, second.adapter.getItems().size());
            assertEquals("f3", feedId(second, 0));
            assertTrue(second.swipeRefreshLayout.isRefreshing());
        }
        waitFor(() -> second.adapter.getItems().size() == 4);
        assertEquals("f4", feedId(second, 0));
        assertFalse(second.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Pages hold 20 items: from f30 down, the first page ends at f11, which becomes lastFeedId.
     * Binding row 19 requests the next page with feed_id=f11, and the other ten follow starting
     * with f10 at position 20.
     */
    @Test
    public void scrollingToTheEndLoadsTheNextPageAfterTheLastFeedId() throws Exception {
        seed(30, 0);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.adapter.getItems().size() == 20);
        assertEquals("f11", fragment.lastFeedId);
        assertEquals(20, fragment.adapter.getItemCount());

        fragment.recyclerView.scrollToPosition(19);
        row(fragment, 19);
        waitFor(() -> fragment.adapter.getItems().size() == 30);
        assertEquals("f10", feedId(fragment, 20));
        assertTrue(server.requests.get(server.requests.size() - 1).contains("feed_id=f11&per_page=20"));
    }

    /**
     * Two back-to-back refreshes must cause one request, the second being ignored while the first
     * runs.
     */
    @Test
    public void swipeRefreshReloadsOnceWhileALoadRuns() throws Exception {
        seed(2, 0);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.hasNoData && fragment.canRefresh);
        int before = server.requests.size();

        fragment.onRefresh();
        fragment.onRefresh();
        waitFor(() -> fragment.canRefresh);
        assertEquals(before + 1, server.requests.size());
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());
    }

    /**
     * With no items, the single row shows the resolved hint text; once the server is stopped, the
     * failed load leaves the same single row, its emptyHint holding the resource name.
     */
    @Test
    public void anEmptyOrFailedAnswerShowsTheEmptyHint() throws Exception {
        seed(0, 0);
        NotificationYouFragment empty = open();
        waitFor(() -> empty.canRefresh && empty.hasNoData);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_notification_you_tab),
                ((TextView) row(empty, 0)).getText().toString());

        server.stop();
        NotificationYouFragment failed = open();
        waitFor(() -> failed.canRefresh && failed.hasNoData);
        assertEquals(1, failed.adapter.getItemCount());
        assertEquals("home_notification_you_tab", failed.adapter.emptyHint);
    }

    /**
     * Two of five items are unread, so 2 is stored as the badge number and shown in the tab title.
     */
    @Test
    public void theBadgeTotalIsSavedAndAnnounced() throws Exception {
        seed(5, 2);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.adapter.getItems().size() == 5);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(fragment.activity).getInt("notification_badgenumber", 0));
        assertEquals("Notifications (2)", fragment.activity.notificationTab.getText().toString());
    }

    /**
     * Both items start unread. A click opens a two-option menu whose first entry marks the row
     * read and redraws it without the icon. Long-pressing position 1, which holds f1, and picking
     * the second entry opens the f1 link.
     */
    @Test
    public void aRowOpensItsMenuAndAnOptionIsAppliedAndRedrawn() throws Exception {
        seed(2, 2);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.adapter.getItems().size() == 2);
        assertEquals(View.VISIBLE, row(fragment, 0).findViewById(R.id.notification_unreadicon).getVisibility());

        row(fragment, 0).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = menu.getListView();
        assertEquals(2, options.getCount());
        assertEquals("Mark as read", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        assertFalse(((NotificationData) fragment.adapter.getItems().get(0)).isUnread());
        assertEquals(View.GONE, row(fragment, 0).findViewById(R.id.notification_unreadicon).getVisibility());

        row(fragment, 1).performLongClick();
        AlertDialog longPressMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(longPressMenu.isShowing());
        longPressMenu.getListView().performItemClick(null, 1, 1);
        assertEquals("https://www.forumhub.example/t/1", shadowOf(fragment.activity).getNextStartedActivity().getDataString());
    }

    /**
     * Events act at once on the row with the same feed id: f1 sits at position 1, so the update
     * retitles it and the remove leaves only f2.
     */
    @Test
    public void updateAndRemoveEventsChangeTheMatchingRow() throws Exception {
        seed(2, 0);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.adapter.getItems().size() == 2);

        NotificationData changed = new NotificationData(new JSONObject().put("feed_id", "f1").put("forum_id", "7").put("title", "edited"));
        BusEvent update = new BusEvent("com.syledor.tapatalkpro.activity|update_notificationdata");
        update.getParams().put("notification_data", changed);
        EventBusUtils.post(update);
        assertEquals("edited", ((NotificationData) fragment.adapter.getItems().get(1)).title);

        BusEvent remove = new BusEvent("com.syledor.tapatalkpro.activity|remove_notificationdata");
        remove.getParams().put("notification_data", changed);
        EventBusUtils.post(remove);
        assertEquals(1, fragment.adapter.getItems().size());
        assertEquals("f2", feedId(fragment, 0));
    }

    /**
     * Only 20 of the 25 unread items load. After mark all read, a new screen with the server
     * stopped still shows 20 read items, so the read state reached the cache.
     */
    @Test
    public void markAllReadClearsUnreadAndSaves() throws Exception {
        seed(25, 25);
        NotificationYouFragment fragment = open();
        waitFor(() -> fragment.adapter.getItems().size() == 20);

        shadowOf(fragment.activity).clickMenuItem(AccountEntryActivity.MENU_MARK_ALL_READ);
        for (Object item : fragment.adapter.getItems()) {
            assertFalse(((NotificationData) item).isUnread());
        }
        server.stop();
        NotificationYouFragment reopened = open();
        waitFor(() -> reopened.adapter.getItems().size() == 20 && reopened.hasNoData);
        for (Object item : reopened.adapter.getItems()) {
            assertFalse(((NotificationData) item).isUnread());
        }
    }
}
