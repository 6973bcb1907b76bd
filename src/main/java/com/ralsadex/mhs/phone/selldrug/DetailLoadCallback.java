/*
 * Handles the detail-url result. An OK code with a non-empty url loads that page into the
 * fragment's WebView. Any other result only hides the progress indicator.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.text.TextUtils;

class DetailLoadCallback implements SellDrugService.DetailCallback {
		final OrderDetailFragment fragment;
		DetailLoadCallback(OrderDetailFragment fragment) { this.fragment = fragment; }
		@Override public void onDetailLoaded(Integer code, String url) {
			if (code == SellDrugService.ResultCode.OK && !TextUtils.isEmpty(url)) {
				fragment.webView.loadUrl(url);
			}
			else {
				fragment.hideProgress();
			}
		}
	}
