/*
 * Keeps every link navigation inside the fragment's own web view, and when a page finishes it
 * removes the loading spinner and makes the web view visible.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FragmentWebViewClient extends WebViewClient {
    final SellDrugFragment fragment;
    final WebView webView;

    FragmentWebViewClient(SellDrugFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url !=null){
            view.loadUrl(url);
        }
        // Returning true tells the WebView that the app handled the URL itself; a null URL is
        // simply ignored.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        fragment.hideProgress();
        webView.setVisibility(View.VISIBLE);
        super.onPageFinished(view,url);
    }
}
