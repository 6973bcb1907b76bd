/*
 * Receives the page-detail result and either loads the returned text as a URL into the fragment's
 * web view, or hides the spinner and shows an error overlay over the content body.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.text.TextUtils;

import com.ralsadex.mhs.phone.modules.R;

class DetailLoadCallback2 implements SellDrugService.DetailCallback {
    final SellDrugFragment fragment;

    DetailLoadCallback2(SellDrugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDetailLoaded(Integer state, String data) {
        // Only an OK state with a non-empty string counts as success, so an empty page body is
        // shown as an error.
        if (state.intValue() == SellDrugService.ResultCode.OK && !TextUtils.isEmpty(data)) {
            fragment.webView.loadUrl(data);
        } else {
            fragment.hideProgress();
            fragment.showProgressOverlay(R.id.vContentBody, R.string.tip_info_error);
        }
    }
}
