/*
 * Defines what each search fragment must provide: running a search, showing or clearing results, a
 * loading state and removing a row. keyword, lastKeyword and the load flags are shared between
 * those calls.
 */
package app.search;

import android.os.Bundle;

import com.ixvetec.build_750.R;

import java.util.ArrayList;

import base.BaseFragment;

public abstract class AbstractSearchFragment extends BaseFragment {

    public String keyword;
    public boolean isLoadMore;
    public boolean isRefresh;
    public String lastKeyword;

    public abstract void search(String keyword, boolean isLoadMore);

    public abstract void showResults(ArrayList searchResults);

    public abstract void clearResults();

    public abstract void showLoading();

    public abstract void removeItem(int position);

    public final void showSearchEmpty(String keyword) {
        // The keyword fills the placeholder in the empty-search message.
        showEmptyView(R.drawable.empty_topic, String.format(
                context.getString(com.tapatalk.iap.R.string.forum_search_search_empty), keyword));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are set up before the empty view is hidden.
        setupViews();
        hideEmptyView();
    }
}
