/*
 * Shows a web page in a JavaScript-enabled WebView, with a loading view placed in the body; the
 * page address comes from the launching Intent's url extra. readUrlFromIntent must run before
 * initWebView, because loadUrl reads the url field. The back key steps back through the WebView's
 * history and falls through to normal activity behaviour once there is no history left.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.loading.ListLoadingView;

public class OnlineOrderActivity extends BaseModulesActivity {

    private View headerView;
    private String url;

    View contentView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_online_order);

        readUrlFromIntent();
        initWebView();
        initTitleBar();
    }

    private void initWebView() {
        TitleBarHelper.setTitle(this, R.string.doctor_online_order);

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.vBodyContent);
        // contentView receives the loading view that ListLoadingView creates inside vBodyContent.
        contentView = ListLoadingView.create(rootLayout);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is on, and the interface named "searchBoxJavaBridge_" is removed from the
        // WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // WebViewClientImpl is given this activity and receives the WebView's page callbacks from
        // here on.
        webView.setWebViewClient(new WebViewClientImpl(this));
        // If the Intent carried no url extra, url is still null at this point.
        webView.loadUrl(url);
    }

    /**
     * 获取intent数据
     */
    private void readUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
    }

    /**
     * 初始化title，为了响应返回事件
     */
    private void initTitleBar() {
        TitleBarHelper.setBackListener(this, new TitleBackListener(this));

    }

    /**
     * 为了实现webview回退效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is consumed only when the WebView has history. Other keys, and back with no
        // history, go to the base class, and its return value is passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
