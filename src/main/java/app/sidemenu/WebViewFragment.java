/*
 * Shows a web page in a WebView with a loading view and a Refresh menu item. The url and title
 * fields must be set before onActivityCreated runs. That method puts the title in the action bar,
 * shows the loading view, installs the RequiredFieldHolder client and starts loading the url.
 */
package app.sidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvetec.build_750.R;

public class WebViewFragment extends base.BaseFragment {
    public WebView webView;
    public View loadingView;
    public String url;
    public String title = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, otherwise this cast fails.
        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        loadingView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new RequiredFieldHolder(this));
        webView.loadUrl(url);
        // The refresh item below reloads through a javascript: URL, so it depends on JavaScript
        // being enabled here.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        webView = (WebView) view.findViewById(com.smaato.sdk.R.id.webView);
        loadingView = view.findViewById(R.id.loading);
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id 1001 must match the check in onOptionsItemSelected.
        menu.add(Menu.NONE, 1001, Menu.NONE, R.string.refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 1001 is the refresh menu item
        if (item.getItemId() == 1001) {
            // Reloading inside the page keeps the page currently shown, which may differ from url
            // after the user has navigated.
            webView.loadUrl("javascript:window.location.reload( true )");
        } 
        return super.onOptionsItemSelected(item);
    }
}
