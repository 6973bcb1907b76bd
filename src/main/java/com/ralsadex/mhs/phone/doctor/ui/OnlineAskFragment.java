/*
 * Shows a web page whose address comes from the hosting activity's "onlineUrl" intent extra, under
 * a title bar with a back button. A progress overlay covers the content until
 * OnlineAskWebViewClient reports that the page has finished, and that client also keeps each
 * followed link inside the same WebView.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class OnlineAskFragment extends PhoneFragment {
    
    private String url;
    private View rootView;
    WebView webView;
    
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
            Bundle savedInstanceState ) {
        pageName = PageIds.ONLINE_ASK;
        rootView = inflater.inflate( R.layout.frg_doctor_online_ask, container,
                false );
        initViews();
        return rootView;
    }
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Resize mode lets the layout shrink when the soft keyboard opens, so web form fields stay
        // visible.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        // Must come before loadUrl below, because it sets url; without extras, url stays null.
        readArguments();
        initListeners();
        // The overlay stays until OnlineAskWebViewClient.onPageFinished hides it.
        showProgress( getActivity() , R.id.vContentBody , true );
        webView.getSettings().setJavaScriptEnabled( true );
        // JavaScript is turned on for the page, and the searchBoxJavaBridge_ interface is removed
        // from the WebView.
        webView.removeJavascriptInterface( "searchBoxJavaBridge_" );
        webView.setWebViewClient( new OnlineAskWebViewClient(this) );
        webView.loadUrl( url );
    }

    private void initViews() {
        TitleBarHelper.setTitle( rootView , R.string.doctor_online_ask );
        webView = ( WebView ) rootView.findViewById( R.id.webview );
    }
    
    private void readArguments() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if ( bundle != null ) {
            url = bundle.getString( "onlineUrl" );
        }
    }
    
    private void initListeners() {
        TitleBarHelper.setBackListener( rootView, new OnlineAskBackListener(this) );
    }
}
