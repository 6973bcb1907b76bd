/*
 * Shows one order's detail page in a WebView. On the first resume it reads a string from the
 * launching intent, shows a progress indicator and asks SellDrugService for the detail.
 * DetailLoadCallback then loads the returned url, or hides the progress indicator when no usable
 * url comes back. DetailWebViewClient hides the progress indicator and reveals the WebView once
 * the page has finished loading.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class OrderDetailFragment extends PhoneFragment {

	private SellDrugService service;

	/**
	 * Package-visible so that DetailLoadCallback can load the returned url into it.
	 */
	WebView webView;
	/**
	 * Makes onResume request the detail only once for each fragment instance, not every time the
	 * screen comes back.
	 */
	private boolean firstShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.SELL_DRUG_ORDER_DETAIL;

		View v = inflater.inflate(R.layout.frg_sell_drug_order_detail_web, container, false);
		initViews(v);
		initService();

		return v;
	}

	private void initService() {
		service = new SellDrugService(getActivity());
	}

	private void initViews(View v) {
		TitleBarHelper.setTitle(v, R.string.main_sell_drug_order_detail_title);
		TitleBarHelper.setBackListener(v, new DetailBackListener(this));
		webView = (WebView) v.findViewById(R.id.webview);
		configWebView(webView);
	}

	private void configWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient();
		webView.setWebChromeClient(wvcc);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.setWebViewClient(new DetailWebViewClient(this, webView));
	}

	/**
	 * Holds the value read from the intent. It stays null when the extra is absent, and then
	 * nothing is loaded.
	 */
	private String detailUrl = null;
	private void loadDetail(String url) {
		showProgress(getActivity(), R.id.vContentBody, true);

		// The intent value travels as the fourth argument. The mealId is always null here.
		service.loadOrderDetail("orderDetail", null, url, new DetailLoadCallback(this));
	}

	@Override
	public void onResume() {
		if (firstShow) {
			firstShow = false;
			Intent intent = getActivity().getIntent();
			if (intent.hasExtra(ExtraKeys.orderIdKey)) {
				// The string extra stored under orderIdKey is the value passed on as the detail
				// url argument.
				detailUrl = intent.getStringExtra(ExtraKeys.orderIdKey);
			}

			if (detailUrl != null) {
				loadDetail(detailUrl);
			}
		}

		super.onResume();
	}
}
