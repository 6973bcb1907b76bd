/*
 * HTTP completion callback that saves the user configuration through UserMgr only when the request
 * returns status 200; other statuses are ignored silently.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

import com.ralsadex.mhs.phone.http.UserHttpService;

final class SaveConfigureCallback implements UserHttpService.OnDoneCallback {
    final Context context;

    SaveConfigureCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(Integer statusCode) {
        if (statusCode == 200) {
            UserMgr.saveConfigure(context);
        }
    }
}
