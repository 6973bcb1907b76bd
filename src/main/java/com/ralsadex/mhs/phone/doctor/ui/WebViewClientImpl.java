package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the online order page's WebView and hides the loading view once a page has
 * loaded.
 */
class WebViewClientImpl extends WebViewClient
{
    final OnlineOrderActivity activity;

    WebViewClientImpl( OnlineOrderActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished( WebView view , String url )
    {
        if ( activity.contentView != null )
        {
            activity.contentView.setVisibility( View.GONE );
        }
        super.onPageFinished( view , url );
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view , String url )
    {
        view.loadUrl( url );
        return true;
    }
}
