/*
 * Shows the product license, a bundled HTML asset, in a WebView under a titled bar whose back
 * button closes the activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class LicenseFragment extends PhoneFragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.PRODUCT_LICENSE;
		View root = inflater.inflate(R.layout.frg_user_center_product_license, container, false);
		initViews(root);
		return root;
	}

	private void initViews(View view) {
		TitleBarHelper.setTitle(view, R.string.user_center_about_product_protocol);
		TitleBarHelper.setBackListener(view, new LicenseBackListener(this));

		webView = (WebView)view.findViewById(R.id.webview);
		// Script stays off for this static local page, and overview mode starts the page zoomed
		// out to fit the view width.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.loadUrl("file:///android_asset/product_license.html");
	}
}
