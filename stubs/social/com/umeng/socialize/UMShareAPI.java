/*
 * Stand-in for Umeng social's com.umeng.socialize.UMShareAPI (the SDK and the QQ, Weibo and
 * WeChat sign-in services are not served). doOauthVerify signs the device in at once: it hands the
 * listener an openid (uid for Weibo) and an access token, which the app then sends to its own
 * third_login endpoint. The account is the one a test set with setAccount, else one made from the
 * platform and the device's ANDROID_ID, with a fresh token. setCancelled makes the next sign-in
 * report a cancel instead.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;

    private static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, String> SIGNED_IN = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private static boolean cancelNext;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Sets the openid (uid for Weibo) and token the next sign-ins on this platform hand out. */
    public static void setAccount(SHARE_MEDIA platform, String openId, String token) {
        ACCOUNTS.put(platform, new String[] {openId, token});
    }

    /** Makes the next sign-in report onCancel. */
    public static void setCancelled(boolean cancel) {
        cancelNext = cancel;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return SIGNED_IN.containsKey(platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        String[] account = ACCOUNTS.get(platform);
        if (account == null) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            account = new String[] {platform.name().toLowerCase() + "_" + (device == null ? "device" : device),
                    UUID.randomUUID().toString().replace("-", "")};
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", account[0]);
        data.put("access_token", account[1]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (cancel) {
                    listener.onCancel(platform, ACTION_AUTHORIZE);
                } else {
                    SIGNED_IN.put(platform, data.get("access_token"));
                    listener.onComplete(platform, ACTION_AUTHORIZE, data);
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SIGNED_IN.remove(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in completes in doOauthVerify; there is no platform activity to answer.
    }
}
