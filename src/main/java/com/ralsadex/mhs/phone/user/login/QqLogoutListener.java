package com.ralsadex.mhs.phone.user.login;

import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of revoking the Qq authorization (Sina and Weixin too). OauthLogin has already told its caller, so this only logs.
 */
class QqLogoutListener implements UMAuthListener {
    final OauthLogin owner;

    QqLogoutListener(OauthLogin owner) {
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
