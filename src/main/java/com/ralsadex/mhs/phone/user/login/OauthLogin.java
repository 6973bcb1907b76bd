/*
 * Wraps the Umeng share SDK for QQ, Weibo and WeChat OAuth sign-in and sign-out from one Activity.
 * The constructor registers each platform's app id and key, read from app config. Each login
 * method records the platform in the static authState and starts doOauthVerify with a
 * platform-specific listener that reports through the caller's OauthCallback, and results only
 * arrive if the host Activity forwards onActivityResult here. Each logout method clears authState,
 * starts deleteOauth and calls onLogout at once.
 */
package com.ralsadex.mhs.phone.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Set;

/**
 * 第三方登录封装类
 */
public class OauthLogin {
    private static String TAG = "Login3";
    private Activity activity;
    private UMShareAPI shareApi = null;

    public static String OPENID_KEY = "openid";
    public static String ACCESS_TOKEN_KEY = "access_token";
    public static String UID_KEY = "uid";

    /**
     * Static, so it is shared by every OauthLogin instance; holds one of the AUTH_ constants, set
     * by the login methods and reset to AUTH_NONE by each logout.
     */
    public static int  authState = 0;
    public static int  AUTH_NONE = 0;
    public static int  AUTH_QQ = 1;
    public static int  AUTH_WEIXIN = 2;
    public static int  AUTH_WEIBO = 3;

    public OauthLogin(Activity activity) {
        this.activity = activity;
        shareApi = UMShareAPI.get(activity);
        // PlatformConfig setters are static, so these keys apply to every caller and are set again
        // by each new instance.
        PlatformConfig.setWeixin(ImageUrlUtils.getConfigValue(activity, "wx_app_id"), ImageUrlUtils.getConfigValue(activity, "wx_app_secret"));
        PlatformConfig.setQQZone(ImageUrlUtils.getConfigValue(activity, "qq_app_id"), ImageUrlUtils.getConfigValue(activity, "qq_app_key"));
        PlatformConfig.setSinaWeibo(ImageUrlUtils.getConfigValue(activity, "sina_app_id"), ImageUrlUtils.getConfigValue(activity, "sina_app_key"));
    }

    /**
     * QQ登录
     * @param listener    登录结果回调
     */
    public void loginQq(OauthCallback listener) {
        authState = AUTH_QQ;
        shareApi.doOauthVerify(activity, SHARE_MEDIA.QQ, new QqAuthListener(this, listener));
    }

    /**
     * 注销QQ登录
     * @param listener    注销结果回调
     */
    public void logoutQq(OauthCallback listener) {
        authState = AUTH_NONE;
        // listener may be null; onLogout is reported right after deleteOauth is started, not from
        // the logout listener.
        shareApi.deleteOauth(activity, SHARE_MEDIA.QQ, new QqLogoutListener(this));
        if (listener != null) {
            listener.onLogout(OauthCallback.Platform.qq);
        }
    }

    /**
     * 微博登录
     * @param listener    登录结果回调
     */
    public void loginWeibo(OauthCallback listener) {
        authState = AUTH_WEIBO;
        shareApi.doOauthVerify(activity, SHARE_MEDIA.SINA, new SinaAuthListener(this, listener));
    }

    // 需在Activity的onActivityResult中调用，以接收授权结果
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注销微博登录
     * @param listener    注销结果回调
     */
    public void logoutWeibo(OauthCallback listener) {
        authState = AUTH_NONE;
        shareApi.deleteOauth(activity, SHARE_MEDIA.SINA, new SinaLogoutListener(this));
        if (listener != null) {
            listener.onLogout(OauthCallback.Platform.weibo);
        }
    }

    /**
     * 微信登录
     * @param listener    登录结果回调
     */
    public void loginWeixin(OauthCallback listener) {
        authState = AUTH_WEIXIN;
        shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new WeixinAuthListener(this, listener));
    }

    /**
     * 注销微信登录
     * @param listener    注销结果回调
     */
    public void logoutWeixin(OauthCallback listener) {
        authState = AUTH_NONE;
        shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new WeixinLogoutListener(this));
        if (listener != null) {
            listener.onLogout(OauthCallback.Platform.weixin);
        }
    }

    /**
     * Logs every key whose value is non-null, as k=... v=..., at error level; a null key set
     * returns early.
     */
    private void logBundle(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        if (keys == null) return;
        for (String k : keys) {
            Object obj = bundle.get(k);
            if (obj == null) continue;

            String v = obj.toString();
            Log.e(TAG, "k=" + k + " v=" + v);
        }
    }
}
