package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

/**
 * The title bar's back on the online order page: steps back through the WebView history like the
 * back key, and closes the page when there is none.
 */
class TitleBackListener implements View.OnClickListener
{
    final OnlineOrderActivity activity;

    TitleBackListener( OnlineOrderActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        if ( activity.webView.canGoBack() )
        {
            activity.webView.goBack();
        }
        else
        {
            activity.finish();
        }
    }
}
