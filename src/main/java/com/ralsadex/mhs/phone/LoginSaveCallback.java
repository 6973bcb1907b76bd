/*
 * HTTP completion callback that, on status 200, saves the user configuration through UserMgr and
 * then calls the login callback; other statuses do nothing. A null callback throws inside the try
 * and is swallowed too.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

import com.ralsadex.mhs.phone.http.UserHttpService;

final class LoginSaveCallback implements UserHttpService.OnDoneCallback {
    final Context context;
    final UserMgr.LoginCallback callback;

    LoginSaveCallback(Context c, UserMgr.LoginCallback cb) {
        context = c;
        callback = cb;
    }

    @Override
    public void onResult(Integer statusCode) {
        if (statusCode == 200) {
            UserMgr.saveConfigure(context);
            try {
                callback.onFinished();
            } catch (Exception e) {

            }
        }
    }
}
