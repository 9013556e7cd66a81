/*
 * Searches a forum and shows the results in an expandable list. The list mixes String history
 * entries, a clear-history marker string and TopicReplyItem results. startSearch decides whether a
 * keyword needs a request and trims the list; fetchPage builds paged request parameters. Both hand
 * the response stream to subscribeResults, which turns topics into TopicReplyItem objects, merges
 * them into the adapter data and advances page. History shows through addClearHistory for an empty
 * keyword or on retry, and a tapped history entry goes back through the search activity.
 */
package app.search;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ba.SearchResponse;
import ba.SearchResult;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Topic;
import com.tapatalk.postlib.model.TopicReplyInfoBean;

import ja.ProfileNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import lc.OnItemActionListener;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import util.CollectionUtils;
import util.StringUtils;

import analytics.AnalyticsLogger;

import xf.TopicNavigator;

public class ForumSearchFragment extends SearchFragmentBase {

    public static final int INITIAL_PAGE = 0;

    /**
     * Created in createAdapter. Its data list holds Strings for history entries and the marker,
     * and TopicReplyItem objects for results.
     */
    public SearchResultAdapter resultAdapter;

    @Override
    public final void showResults(ArrayList searchResults) {
        hideEmptyView();
        resultAdapter.showingHistory = false;
        // A null or empty result list leaves the list as it was.
        if (CollectionUtils.isNotEmpty(searchResults)) {
            ArrayList data = resultAdapter.data;
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                // Every String item is dropped, the marker included, and the new results go in
                // front of the items that are kept.
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            ArrayList mergeSearchResults = new ArrayList<>();
            mergeSearchResults.addAll(searchResults);
            mergeSearchResults.addAll(data);
            data.clear();
            data.addAll(mergeSearchResults);
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void clearResults() {
        resultAdapter.data.clear();
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public final void removeItem(int position) {
        ArrayList data = resultAdapter.data;
        // Only String rows, meaning history entries or the marker, are removed. A position past
        // the end, or one holding a result, only triggers a refresh.
        if (data != null && data.size() > position) {
            if (data.get(position) instanceof String) {
                data.remove(position);
                // With history [a, marker] and no results, removing a at 0 leaves only the marker,
                // so the list is emptied.
                if (data.size() == 1 && data.get(0) instanceof String) {
                    data.clear();
                }
                resultAdapter.notifyDataSetChanged();
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCardAction(CardActionName cardActionName, Topic topic) {
        // Both click actions open the topic with the source "search", and the profile action opens
        // the author's profile. All three log the same event with type "Post"; any other action is
        // ignored.
        switch (cardActionName) {
            case DiscussionCard_ReplyArea_ClickAction:
            case DiscussionCard_ItemClickAction:
                TopicNavigator.openTopic(searchActivity, topic, forumStatus, "search", 4);
                TapatalkTracker.getInstance().trackEvent("Forum Search: Search Result Click", "Type", "Post");
                break;
            case DiscussionCard_ReplyArea_OpenProfileAction:
                ProfileNavigator.openProfile(searchActivity, topic.getDisplayUsername(),
                        topic.getAuthorId(), topic.getIconUrl(), forumStatus.tapatalkForum);
                TapatalkTracker.getInstance().trackEvent("Forum Search: Search Result Click", "Type", "Post");
                break;
        }
    }

    @Override
    public final void showLoading() {
        // resultAdapter is null until createAdapter has run, and the reset is skipped until then.
        if (resultAdapter != null) {
            resultAdapter.reset();
        }
    }

    @Override
    public final void startSearch(int page) {
        // An empty keyword shows the history instead of searching, and clears isLoading so that
        // later loads are not blocked.
        if (StringUtils.isEmpty(keyword)) {
            addClearHistory();
            isLoading = false;
            return;
        }
        // Repeating the last keyword without load more sends no request. For example, with keyword
        // and lastKeyword both "x", isRefresh true and 3 items in the list, the adapter is only
        // reset through showLoading. An empty list, or no refresh, returns at once.
        if (keyword.equals(lastKeyword) && !isLoadMore) {
            boolean empty = resultAdapter.data.size() == 0 ? true : false;
            if (empty || !isRefresh) {
                isLoading = false;
                return;
            } else {
                showLoading();
                isLoading = false;
                return;
            }
        }
        // Recorded before the request, so a second call with the same keyword is stopped by the
        // check above until lastKeyword changes. The wait-message branch in subscribeResults
        // clears it for exactly this reason.
        lastKeyword = keyword;
        hideEmptyView();
        recyclerView.setFootViewVisible(true);
        // A refresh clears the whole list. A new keyword keeps only the leading run of history
        // strings and drops everything from the first non-String item on. Load more keeps the list
        // as it is.
        if (isRefresh && !isLoadMore) {
            resultAdapter.data.clear();
            resultAdapter.notifyDataSetChanged();
        } else if (!isLoadMore) {
            ArrayList data = resultAdapter.data;
            if (data != null) {
                // keep only the leading history entries
                ArrayList<String> history = new ArrayList<>();
                for (Object obj : data) {
                    if (obj instanceof String) {
                        history.add((String) obj);
                    } else {
                        break;
                    }
                }
                data.clear();
                data.addAll(history);
                resultAdapter.notifyDataSetChanged();
            }
        }
        // The request sets SHOWPOSTS and turns TITLEONLY off before going to advancedSearch.
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.SHOWPOSTS = true;
        contrast.TITLEONLY = false;
        subscribeResults(advancedSearch(contrast));
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        // The item manager wraps resultAdapter, and the RecyclerView gets the wrapper returned at
        // the end. The fragment keeps calling resultAdapter directly for data and refreshes.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        resultAdapter = new SearchResultAdapter(searchActivity, expMgr,
                this, new OnItemActionListener() {
            @Override
            public final void onItemAction(int position, View anchor) {
                // Group type 0 clears the stored history and resets the adapter. Type 1 takes the
                // String at that position as the new keyword, searches for it through the activity
                // and then sets fromHistory.
                if (resultAdapter.getGroupItemViewType(position) == 0) {
                    searchActivity.clearSearchHistory();
                    resultAdapter.reset();
                    resultAdapter.notifyDataSetChanged();
                } else if (resultAdapter.getGroupItemViewType(position) == 1) {
                    keyword = (String) resultAdapter.data.get(position);
                    searchActivity.searchFor(keyword);
                    ForumSearchActivity.fromHistory = true;
                }
            }
        }, new OnItemActionListener() {
            @Override
            public final void onItemAction(int position, View anchor) {
                // Removal goes through the activity, which receives the list position unchanged.
                searchActivity.removeSearchHistory(position);
            }
        });
        resultAdapter.keyword = keyword;
        return expMgr.createWrappedAdapter(resultAdapter);
    }

    @Override
    public final void fetchPage() {
        // A new search drops searchId, so an id from an earlier query is never sent; load more
        // keeps it for the next page.
        if (!isLoadMore) {
            searchId = null;
        }
        ForumSearchService service = searchService;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        ForumStatus status = service.forumStatus;
        // A forum with JSON support for this API gets the keyword as is; any other forum gets it
        // encoded.
        if (status.isJsonSupport(service.apiName)) {
            params.put("keywords", keyword);
        } else {
            params.put("keywords", StringUtils.encode(keyword));
        }
        params.put("page", page);
        // The page size of 20 matches the page-count arithmetic in subscribeResults.
        params.put("perPage", 20);
        if (status.isSearchIDEnabled() && searchId != null) {
            params.put("searchId", searchId);
        }
        // SearchOnSubscribe runs the request through a buffering emitter, and SearchResponseMapper
        // converts its output. composeRequest wraps the stream before subscribeResults attaches to
        // it.
        subscribeResults(composeRequest(Observable.create(new SearchOnSubscribe(service, params),
                Emitter.BackpressureMode.BUFFER).map(new SearchResponseMapper(service))));
    }

    @Override
    public final void retry() {
        addClearHistory();
    }

    /**
     * Works only when the activity returns some history; otherwise the data is left alone. The
     * list is rebuilt as the history, then the marker, then the non-String items it held before,
     * with all old Strings removed.
     */
    public final void addClearHistory() {
        hideEmptyView();
        ArrayList items = searchActivity.getSearchHistory();
        resultAdapter.showingHistory = true;
        if (CollectionUtils.isNotEmpty(items)) {
            ArrayList data = resultAdapter.data;
            Iterator<Object> iter = data.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if(obj instanceof String) {
                    iter.remove();
                }
            }
            ArrayList all = new ArrayList<>();
            all.addAll(items);
            all.add("type_clear_history");
            all.addAll(data);
            data.clear();
            data.addAll(all);
            resultAdapter.notifyDataSetChanged();
        }
    }

    public final void subscribeResults(Observable<SearchResponse> observable) {
        observable.map(new Func1() {
            @Override
            public final Object call(Object input) {
                SearchResponse searchResult = (SearchResponse) input;
                int forumTopicNumber = searchResult.topicCount;
                // The page count is topicCount divided by 20, rounded up, with a minimum of 1. For
                // 45 topics, 45 / 20 = 2 with a remainder of 5, giving 3 pages. For 0 topics the
                // count is 0, then forced to 1; 20 topics give exactly 1.
                int totalPageNum = forumTopicNumber / 20;
                if (forumTopicNumber % 20 != 0) {
                    totalPageNum += 1;
                }
                if (forumTopicNumber < 20) {
                    totalPageNum = 1;
                }
                // page has not been incremented yet at this point. When it reaches the last page,
                // the list is told to stop loading more.
                if (page == totalPageNum) {   // last page reached
                    recyclerView.setNoMore(true);
                }

                if (!searchResult.success) {
                    // On the wait message, lastKeyword is cleared so the same keyword can be
                    // retried through startSearch instead of being stopped by its repeat check.
                    // The message is also shown as a toast.
                    if (searchResult.message.toString()
                            .startsWith("This forum requires that you wait")) {
                        lastKeyword = "";
                        Toast.makeText(searchActivity,
                                searchResult.message.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                List<Topic> allTopics = searchResult.topics;
                List<TopicReplyItem> data = new ArrayList<>();
                if (!CollectionUtils.isEmpty(allTopics)) {
                    for (Topic topic : allTopics) {
                        // Each topic is paired with a reply bean holding its post id, author name,
                        // id and icon, short content and time stamp.
                        TopicReplyInfoBean tp = new TopicReplyInfoBean();
                        tp.setPostId(topic.getPostId());
                        tp.setUserIconUrl(topic.getIconUrl());
                        tp.setUserName(topic.getAuthorName());
                        tp.setShortContent(topic.getShortContent());
                        tp.setUserId(topic.getAuthorId());
                        tp.setReplyTime(topic.getTimeStamp());
                        data.add(new TopicReplyItem(topic,tp));
                    }
                }
                SearchResult result = new SearchResult<>();
                result.success = searchResult.success;
                result.message = searchResult.message;
                result.data = data;
                return result;
            }
        }).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the search-empty view shows only when the adapter holds no items at
                // all, so any history or results already listed stay on screen.
                boolean empty = resultAdapter.data.size() > 0 ? true : false;
                if (!empty) // no results
                    showSearchEmpty(keyword);
                isLoading = false;
            }

            @Override
            public void onNext(Object o) {
                SearchResult result = (SearchResult) o;
                hideEmptyView();
                // A failure with a non-empty message and no data shows that message in the empty
                // view and returns before page is advanced.
                if (!"".equals(result.message)
                        && !result.success) {
                    if (result.data == null || ((List)result.data).size() == 0) {
                        showEmptyView(com.ixvetec.build_750.R.drawable.empty_topic, result.message);
                        isLoading = false;
                        return;
                    }
                }
                resultAdapter.keyword = keyword;
                List<TopicReplyItem> searchResults = (List<TopicReplyItem>) result.data;
                if (CollectionUtils.isNotEmpty(searchResults)) {
                    // Results are merged by topic id with a linear scan of the current items. A
                    // topic returned again on a later page gets its new replies added to the
                    // existing entry instead of a second row.
                    for (TopicReplyItem parent: searchResults) {
                        // merge replies into an already listed topic, otherwise append the topic
                        boolean isNew = true;
                        for (Object obj : resultAdapter.data) {
                            if (!(obj instanceof TopicReplyItem)) {
                                continue;
                            }
                            TopicReplyItem existing = (TopicReplyItem) obj;
                            if (!parent.topic.getId().equals(existing.topic.getId())) {
                                continue;
                            }
                            existing.replies.addAll(parent.replies);
                            isNew = false;
                            break;
                        }
                        if (isNew) {
                            resultAdapter.data.add(parent);
                        }
                    }

                    resultAdapter.notifyDataSetChanged();
                    // Expands every group after the refresh, so merged replies show open as well.
                    resultAdapter.expandableItemManager.expandAll();
                }

                // History strings count as items too, so a list holding only history does not show
                // the search-empty view.
                boolean listEmpty = resultAdapter.data.size() == 0 ? true : false;
                if (listEmpty) {
                    showSearchEmpty(keyword);
                }
                // Each response that gets this far advances page, so the next fetchPage asks for
                // the following page and the last-page check compares against the new value.
                page++;
                isLoading = false;
            }
        });
        // Pagination is logged once per subscribeResults call whenever page is above 1 at this
        // point.
        if (page > 1) {
            AnalyticsLogger.log(forumStatus, "forum_search_pagination", true);
        }
    }
}
