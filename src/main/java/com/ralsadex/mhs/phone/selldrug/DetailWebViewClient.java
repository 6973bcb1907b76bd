/*
 * Keeps link navigation inside the order-detail WebView and shows the view once a page finishes
 * loading. Hiding the fragment's progress indicator at that point ends the loading state that
 * OrderDetailFragment started.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient extends WebViewClient {
		final OrderDetailFragment detailFragment;
		final WebView webView;
		DetailWebViewClient(OrderDetailFragment detailFragment, WebView webView) {
			this.detailFragment = detailFragment;
			this.webView = webView;
		}
		/**
		 * Calling loadUrl and returning true keeps every followed link in this same WebView. A
		 * null url is ignored, but the navigation is still consumed.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				view.loadUrl(url);
			}
			return true;
		}
		@Override public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			detailFragment.hideProgress();
			webView.setVisibility(View.VISIBLE);
		}
	}
