package com.ralsadex.mhs.phone.user.login;

import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of revoking the Sina authorization. OauthLogin has already told its caller, so this only logs.
 */
class SinaLogoutListener implements UMAuthListener {
    final OauthLogin owner;

    SinaLogoutListener(OauthLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
        Log.i("Login3", "logout " + share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        Log.e("Login3", "logout " + share_media, throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {
    }
}
