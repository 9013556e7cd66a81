package app.notification;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The notification tab's feed of what others did for the account: it builds the list, shows the
 * cached first page, and loads the next page once the list is scrolled to its end.
 */
public class NotificationYouFragment extends NotificationFragment {

    /** The feed id the last next-page load was asked after, so each page is asked for once. */
    public String requestedFeedId = "";

    public NotificationYouFragment() {
        tabType = "notification_you";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NotificationAdapter(activity, this, dataSource.items);
        setupRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads the next page at most once per feed id: only with data, no full refresh, a
                // known last feed id not yet asked for, and the last row shown.
                if (!hasNoData && !isFullRefresh && !"".equals(lastFeedId) && !lastFeedId.equals(requestedFeedId)
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItems().size() - 1) {
                    // Recorded before the load starts, so further scroll events while it runs ask
                    // for nothing more.
                    requestedFeedId = lastFeedId;
                    loadNotifications(lastFeedId);
                }
            }
        });
        loadCachedData();
    }
}
