/*
 * Keeps link navigation inside the detail WebView and ends the loading state once a page finishes.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {

    final HealthNewsDetailActivity activity;

    NewsWebViewClient(HealthNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true makes every tapped link open in this same
        // WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This can run for each page loaded, so it only hides the progress indicator and shows the
        // view.
        activity.dismissProgress();
        activity.webView.setVisibility(View.VISIBLE);
    }

}
