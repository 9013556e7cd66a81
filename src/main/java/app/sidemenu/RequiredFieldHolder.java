package app.sidemenu;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps a web screen's pages in its web view and hides its loading view once a page is done. */
public final class RequiredFieldHolder extends WebViewClient {

    public final WebViewFragment fragment;

    public RequiredFieldHolder(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs for each finished page. Hiding an already hidden view changes nothing.
        fragment.loadingView.setVisibility(View.GONE);
    }
}
