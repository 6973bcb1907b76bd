/*
 * Reveals the WebView and hides the progress overlay when a page finishes loading, and loads each
 * clicked link in the same WebView.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OnlineAskWebViewClient extends WebViewClient
{
    final OnlineAskFragment fragment;

    OnlineAskWebViewClient( OnlineAskFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished( WebView view , String url )
    {
        fragment.webView.setVisibility( View.VISIBLE );
        fragment.hideProgress();
        super.onPageFinished( view , url );
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view , String url )
    {
        // Returning true after loading tells the WebView the navigation is handled here.
        view.loadUrl( url );
        return true;
    }
}
