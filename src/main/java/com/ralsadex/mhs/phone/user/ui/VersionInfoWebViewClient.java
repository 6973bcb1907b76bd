/*
 * Keeps every link inside the same WebView: it loads the URL itself and returns true, so the
 * system does not open the link elsewhere.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VersionInfoWebViewClient extends WebViewClient {

    final UserCenterVersionInfoAct activity;

    VersionInfoWebViewClient(UserCenterVersionInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
