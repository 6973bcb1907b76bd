/*
 * Receives the outcome of a QQ, Weibo or WeChat sign-in and, on success, trades the platform's
 * tokens for an app login through the activity's session. Failures and cancels only show a toast
 * for that platform. A success parses a JSON token string and hands the id, the token and a
 * platform label to the session, along with a result callback for that platform which later hides
 * the spinner and, on success, finishes the activity. Platforms other than these three are ignored
 * in every method.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.user.login.OauthCallback;
import com.ralsadex.mhs.phone.user.login.OauthLogin;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyLoginListener implements OauthCallback {
	final UserCenterLoginActivity activity;

	ThirdPartyLoginListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onError(Platform platform, int errorCode) {

        if (platform == OauthCallback.Platform.qq) {
            activity.showToast("QQ登录失败");
        } else if (platform == OauthCallback.Platform.weibo) {
            activity.showToast("微博登录失败");
        } else if (platform == OauthCallback.Platform.weixin) {
            activity.showToast("微信登录失败");
        }

    }

    @Override
    public void onSuccess(OauthCallback.Platform platform, String tokens) {

        // exchange the platform tokens for an app login
        if (platform == OauthCallback.Platform.qq) {
            try {
                // QQ tokens carry an open id; Weibo uses a uid key instead, and WeChat uses the
                // same open id key as QQ.
                JSONObject jsonObject = new JSONObject(tokens);
                String openId = jsonObject.getString(OauthLogin.OPENID_KEY);
                String accessToken = jsonObject.getString(OauthLogin.ACCESS_TOKEN_KEY);

                // Shown only after both keys parse, so a malformed token string shows no spinner
                // and sends no request.
                activity.showLoading();
                activity.session.thirdPartyLogin(openId, accessToken, "QQ", new QqLoginResultCallback(this));
            } catch (JSONException e) {
                // A parse failure is only printed; the user sees no toast.
                e.printStackTrace();
            }

        } else if (platform == OauthCallback.Platform.weibo) {

            try {

                final JSONObject jsonObject = new JSONObject(tokens);
                final String uid = jsonObject.getString(OauthLogin.UID_KEY);
                final String accessToken = jsonObject.getString(OauthLogin.ACCESS_TOKEN_KEY);

                activity.showLoading();
                activity.session.thirdPartyLogin(uid, accessToken, "WEIBO", new WeiboLoginResultCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (platform == OauthCallback.Platform.weixin) {
            try {
                JSONObject jsonObject = new JSONObject(tokens);
                String openId = jsonObject.getString(OauthLogin.OPENID_KEY);
                String accessToken = jsonObject.getString(OauthLogin.ACCESS_TOKEN_KEY);

                activity.showLoading();
                activity.session.thirdPartyLogin(openId, accessToken, "WEIXIN", new WeixinLoginResultCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onCancel(Platform platform) {
        if (platform == OauthCallback.Platform.qq) {
            activity.showToast("QQ取消登录");
        } else if (platform == OauthCallback.Platform.weibo) {
            activity.showToast("微博取消登录");
        } else if (platform == OauthCallback.Platform.weixin) {
            activity.showToast("微信取消登录");
        }
    }

    /**
     * Logout needs no action here.
     */
    @Override
    public void onLogout(Platform platform) {

    }
}
