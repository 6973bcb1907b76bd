/*
 * Finishes a registration request: it hides the loading dialog and, on status 200, registers the
 * returned user with UserMgr, opens the user verification screen and closes the registration
 * activity. Any other status is shown by ErrorHandler.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

/**
 * Register Callback
 */
class RegisterResultCallback2 implements UserHttpService.OnUserCallback {

    final RegisterClickListener2 clickListener;

    RegisterResultCallback2(RegisterClickListener2 clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Integer statusCode, UserInfo item) {
        clickListener.fragment.hideLoadingDialog();
        if (statusCode.intValue() == 200) {
            // The user is registered before the verify screen opens, and the registration activity
            // is finished last.
            UserMgr.register(clickListener.fragment.getActivity(), item);
            UserCenterNavigator.openUserVerify(clickListener.fragment.getActivity());
            clickListener.fragment.getActivity().finish();
        } else {
            ErrorHandler.showError(clickListener.fragment.context, statusCode.intValue());
        }
    }

}
