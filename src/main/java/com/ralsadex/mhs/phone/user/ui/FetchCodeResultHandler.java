/*
 * Handles the reply to a resend-code request made from VerifyButtonListener, reaching the fragment
 * through that listener. On 200 the returned text is put into the code input, on 404 a
 * network-error toast is shown, and any other status shows a fetch error.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

import org.apache.http.HttpStatus;

class FetchCodeResultHandler implements UserHttpService.OnUpdateCallback {

    final VerifyButtonListener listener;

    FetchCodeResultHandler(VerifyButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Integer status, String text) {
        listener.fragment.hideLoadingDialog();
        if (status == HttpStatus.SC_OK) {
            listener.fragment.codeInput.setText(text);
        }
        else if (status == HttpStatus.SC_NOT_FOUND) {
            Toast.makeText(listener.fragment.getActivity(), R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(listener.fragment.getActivity(), R.string.user_center_alert_error_fetch, Toast.LENGTH_SHORT).show();
        }
    }
}
