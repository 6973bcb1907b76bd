/*
 * Adapts the SDK's QQ auth events to OauthCallback: a completed auth becomes onSuccess with a
 * small JSON of openid and access_token, while SDK errors and an empty result become onError(-1),
 * and cancels become onCancel.
 */
package com.ralsadex.mhs.phone.user.login;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

class QqAuthListener implements UMAuthListener {
    final OauthCallback callback;
    final OauthLogin owner;

    QqAuthListener(OauthLogin owner, OauthCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
        if (data != null) {
            try {
                String openid = data.get("openid");
                String token = data.get("access_token");
                // org.json drops a key whose value is null, so a map without access_token yields
                // only {"openid":...}.
                JSONObject json = new JSONObject();
                json.put(OauthLogin.OPENID_KEY, openid);
                json.put(OauthLogin.ACCESS_TOKEN_KEY, token);
                if (callback != null) {
                    callback.onSuccess(OauthCallback.Platform.qq, json.toString());
                }
            } catch (Exception e) {
                // A failure here is only printed; the caller gets no callback.
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                // A null data map is reported as an error with code -1, the same code used for SDK
                // errors.
                callback.onError(OauthCallback.Platform.qq, -1);
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        if (callback != null) {
            callback.onError(OauthCallback.Platform.qq, -1);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {
        if (callback != null) {
            callback.onCancel(OauthCallback.Platform.qq);
        }
    }
}
