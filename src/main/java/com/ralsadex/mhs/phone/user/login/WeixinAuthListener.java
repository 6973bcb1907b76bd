/*
 * Adapts the SDK's WeChat auth events to OauthCallback: a completed auth becomes onSuccess with a
 * JSON of openid and access_token, SDK errors become onError(-1) and cancels become onCancel.
 */
package com.ralsadex.mhs.phone.user.login;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

class WeixinAuthListener implements UMAuthListener {
    final OauthCallback callback;
    final OauthLogin owner;

    WeixinAuthListener(OauthLogin owner, OauthCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
        @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
        // Unlike the QQ and Weibo listeners there is no else branch, so a null data map produces
        // no callback at all.
        if (data != null) {
            try {
                String openid = data.get("openid");
                String token = data.get("access_token");

                JSONObject json = new JSONObject();
                // Missing map entries come back null, and org.json omits keys with null values
                // from the JSON string.
                json.put(OauthLogin.OPENID_KEY, openid);
                json.put(OauthLogin.ACCESS_TOKEN_KEY, token);
                if (callback != null) {
                    callback.onSuccess(OauthCallback.Platform.weixin, json.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        if (callback != null) {
            callback.onError(OauthCallback.Platform.weixin, -1);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {
        if (callback != null) {
            callback.onCancel(OauthCallback.Platform.weixin);
        }
    }
}
