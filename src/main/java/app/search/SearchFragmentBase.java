/*
 * Drives a forum search list. setupViews wires the list and its load-more callback, then runs an
 * empty-keyword search. search records the keyword and mode and marks loading before handing off
 * to the subclass: fetchPage on load-more, startSearch otherwise. advancedSearch builds the
 * first-page request, and composeRequest runs it on an io thread and delivers it on the main
 * thread. composeRequest also ends the request with the fragment's lifecycle and keeps the latest
 * search id, while isLoading, set by search, gates the load-more callback.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Topic;

import java.util.LinkedHashMap;

import ba.SearchResponse;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import util.StringUtils;

/**
 * A forum search's list: a new keyword searches from its first page, the list's end loads the
 * next page.
 */
public abstract class SearchFragmentBase extends AbstractSearchFragment {

    public ForumSearchActivity searchActivity;
    public ForumStatus forumStatus;
    public ForumSearchService searchService;
    public LoadMoreRecyclerView recyclerView;
    public int page = 1;
    public String searchId;
    public boolean isLoading;

    public abstract void startSearch(int page);

    public abstract RecyclerView.Adapter createAdapter();

    public abstract void fetchPage();

    public abstract void retry();

    public abstract void onCardAction(CardActionName cardActionName, Topic topic);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        recyclerView = view.findViewById(R.id.search_list);
        return view;
    }

    @Override
    public void setupViews() {
        // Assumes the host is a ForumSearchActivity, since any other host fails this cast;
        // forumStatus and searchService must be set before the first search below uses them.
        searchActivity = (ForumSearchActivity) getActivity();
        forumStatus = searchActivity.forumStatus;
        searchService = new ForumSearchService(searchActivity, forumStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(createAdapter());
        // The list's end triggers a load-more with the current keyword, but only while no request
        // is in flight, so repeated scroll callbacks don't stack requests.
        recyclerView.loadMore = () -> {
            if (!isLoading) {
                search(keyword, true);
            }
        };
        // The initial search has an empty keyword and is not a load-more, so it goes to
        // startSearch with the current page.
        search("", false);
    }

    @Override
    public void search(String keyword, boolean isLoadMore) {
        this.keyword = keyword;
        this.isLoadMore = isLoadMore;
        // Set before the request starts, so a load-more callback that arrives meanwhile is
        // ignored.
        isLoading = true;
        if (isLoadMore) {
            fetchPage();
        } else {
            startSearch(page);
        }
    }

    /** The first page for the keyword, with the options. */
    public Observable<SearchResponse> advancedSearch(AdvancesearchContrast contrast) {
        // Resets paging so the request asks for page 1 and forgets the previous search id, and
        // lets the list offer load-more again.
        page = 1;
        searchId = null;
        recyclerView.setNoMore(false);
        searchService.contrast = contrast;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Forums whose API takes JSON for this call get the keyword as it is; others get it
        // through StringUtils.encode.
        params.put("keywords", forumStatus.isJsonSupport(searchService.apiName) ? keyword : StringUtils.encode(keyword));
        params.put("page", page);
        params.put("perPage", 20);
        // BUFFER holds the single answer until the subscriber takes it; the mapper turns the JSON
        // answer into a SearchResponse.
        return composeRequest(Observable.create(new SearchOnSubscribe(searchService, params), Emitter.BackpressureMode.BUFFER)
                .map(new SearchResponseMapper(searchService)));
    }

    /** Runs the request in the background for this fragment's life and keeps the search id it answers. */
    public Observable<SearchResponse> composeRequest(Observable<SearchResponse> request) {
        // An answer without a search id keeps the previous one, so later pages still refer to the
        // same search.
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchResponse>bindToLifecycle())
                .doOnNext(response -> searchId = response.searchId != null ? response.searchId : searchId);
    }
}
