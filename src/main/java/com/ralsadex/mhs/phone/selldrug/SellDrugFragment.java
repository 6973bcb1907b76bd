/*
 * Shows the sell-drug web page inside a WebView under a titled title bar. On creation it inflates
 * the layout, wires the back button and web clients, and builds the service client. On the first
 * resume only, it reads an optional group id from the launching intent and asks the service for
 * the page URL, which DetailLoadCallback2 then loads into the web view. The hardware back key
 * steps back through web history before the host handles it.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class SellDrugFragment extends PhoneFragment {

    public static final String ENTRANCE_KEY = "entrance";
    public static final String ADVERT_KEY = "advert";
    public static final String GOODS_DETAILS_KEY = "goodsdetails";

    /**
     * Package-visible so the detail callback and web client can load pages into it and make it
     * visible.
     */
    WebView webView;

    private SellDrugService client;
    /**
     * Guards onResume so the detail request is sent once per fragment instance, not each time the
     * screen returns to the foreground.
     */
    private boolean firstResume = true;
    private Long requestId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        pageName = AppConfig.Pages.SELL_DRUG;

        View contentView = inflater.inflate(R.layout.frg_sell_drug_web, container, false);

        initViews(contentView);

        createClient();

        return contentView;
    }

    private void createClient() {
        client = new SellDrugService(getActivity());
    }

    private void initViews(View contentView) {
        TitleBarHelper.setTitle(contentView,R.string.main_sell_drug_title);
        TitleBarHelper.setBackClickListener(contentView,new BackClickListener(this));

        webView = (WebView) contentView.findViewById(R.id.webview);
        configureWebView(webView);
    }

    private void configureWebView(WebView newWeb) {
        newWeb.getSettings().setLoadWithOverviewMode(true);
        newWeb.getSettings().setJavaScriptEnabled(true);
        // Removes the searchBoxJavaBridge_ interface so that page scripts, now enabled, cannot
        // reach it.
        newWeb.removeJavascriptInterface("searchBoxJavaBridge_");

        newWeb.setWebChromeClient(new WebChromeClient());
        newWeb.setWebViewClient(new FragmentWebViewClient(this,newWeb));
    }

    private void loadDetail(Long oid) {

        // Clears any earlier error overlay before showing the spinner, so a retry never shows both
        // at once.
        dismissProgressOverlay();
        showProgress(getActivity(), R.id.vContentBody, true);

        Intent intent = getActivity().getIntent();
        // The entrance falls back to GOODS_DETAILS_KEY when there is no intent or the intent has
        // no entrance extra.
        String entrance = GOODS_DETAILS_KEY;
        if(intent != null){
            entrance =intent.getStringExtra(ENTRANCE_KEY);
            if(entrance == null){
                entrance = GOODS_DETAILS_KEY;
            }
        }

        // The id travels as a string, for example 42L becomes "42", while null stays null; mealId
        // is always passed as null here.
        client.loadOrderDetail(entrance,oid == null ? null : ""+oid,null,new DetailLoadCallback2(this));
    }

    @Override
    public void onResume() {

        if (firstResume) {
            firstResume = false;

            Intent intent = getActivity().getIntent();
            // check order id
            if (intent.hasExtra(ExtraKeys.groupIdKey)) {
                // A group-id extra stored under another type yields the default -1, and without
                // the extra requestId stays null.
                requestId = intent.getLongExtra(ExtraKeys.groupIdKey, -1);
            }

            loadDetail(requestId);
        }

        super.onResume();
    }

    @Override
    public boolean handleKeyEvent(int keyCode,KeyEvent event){
        // Returning false leaves the back key to the caller, which happens when the web view has
        // no history to go back to.
        boolean backHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // back to previous webpage
            if(webView !=null && webView.canGoBack()){
                webView.goBack();
                backHandled = true;
            }
        }
        return backHandled;
    }
}
