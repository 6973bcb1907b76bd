/*
 * Dispatches clicks on the verify screen by view id. Back closes the activity, and verify sends
 * the typed code to activate. Get-code asks for the code again and fills it in, and fetch-again
 * resends through the fragment, which restarts the countdown when the reply arrives.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

class VerifyButtonListener implements View.OnClickListener {

    final UserVerifyFragment fragment;

    VerifyButtonListener(UserVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.title_bar_back) {
            fragment.getActivity().finish();
        }
        else if (vid == R.id.vVerify) {
            fragment.hideKeyboard();
            String code = fragment.codeInput.getText().toString();
            // An empty code only shows a toast and returns, so neither a request nor the loading
            // dialog starts.
            if (code.length() < 1) {
                fragment.showToastResId(R.string.user_center_alert_need_verify_code);
                return;
            }

            fragment.showLoadingDialog();
            fragment.httpClient.activate(fragment.currentUser.name, code, new VerifyCodeResultHandler(this));

        }
        else if (vid == R.id.vGetCode) {
            fragment.showLoadingDialog();
            fragment.httpClient.resendVerifyCode(fragment.currentUser.name, new FetchCodeResultHandler(this));
        }
        else if (vid == R.id.user_center_verify_fetch_again) {
            fragment.sendVerifyCode();
        }
    }
}
