/*
 * Keeps the signed-in user as static process-wide state and moves that user's settings between
 * memory and a per-user ConfigStore. init restores the last user name and id from a shared store
 * named "cfg". init, register, login and logout then set currentUser and call loadConfigure, which
 * opens the store named by the user's chatKey and fills the user's fields. login also merges back
 * profile values from the incoming object, saves them and records the last user, and login and
 * logout send local broadcasts. register, verify and anonymousLogin read currentUser, so one of
 * init, login, logout or setCurrentUser must run first.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.hello.CipherHelper;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.m.ExtendedAttributes;
import com.ralsadex.mhs.phone.storage.ConfigStore;

import java.util.Timer;
import java.util.TimerTask;

public class UserMgr
{
    /**
     * Null until init, login, logout, register or setCurrentUser assigns it; both getters return
     * it as is, and login stores the caller's object itself, not a copy.
     */
    private static UserInfo currentUser;
    /**
     * Per-user store, separate from the shared "cfg" store that init, login and logout open
     * locally for the last-user keys.
     */
    public static ConfigStore cfg;
    
    /**
     * Passed to the two-argument autoLogin and anonymousLogin, wrapped in LoginTimerListener or
     * LoginSaveCallback.
     */
    public static interface LoginCallback
    {
        /**
         * 登录操作完成时回调
         */
        public void onFinished();
    }

    /**
     * The context is ignored; this returns the same value as the no-argument overload.
     */
    public static UserInfo getCurrentUser(Context appContext)
    {
        return currentUser;
    }

    public static UserInfo getCurrentUser()
    {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo u)
    {
        currentUser = u;
    }

    public static void init(Context appContext)
    {
        // In this class the shared store is used for last_user, last_user_id and
        // last_non_anonymous_user; per-user settings live in the store that loadConfigure opens.
        ConfigStore config = new ConfigStore(appContext, "cfg");
        config.load();

        // On first run both keys are missing, which gives an anonymous user with id 0, the same
        // values logout writes.
        String name = config.get("last_user", "anonymous");
        Long id = config.get("last_user_id", 0l);
        currentUser = new UserInfo(name, id);
        // A restored user starts neither logged in nor bound; login later sets loggedIn and verify
        // sets isBound.
        currentUser.loggedIn = false;
        currentUser.isBound = false;
        loadConfigure(appContext);
    }

    /**
     * 用户注册成功后,将要设置的用户信息填入UserInfo中进行登录
     * 
     * @param appContext
     * @param u
     */
    public static void register(Activity appContext, UserInfo u)
    {
        // Keeps the access and refresh tokens of the user being replaced, so currentUser must already
        // be set.
        u.loggedIn = false;
        u.isBound = false;
        u.accessToken = currentUser.accessToken;
        u.refreshToken = currentUser.refreshToken;

        // Saved first because loadConfigure overwrites loginPassword with the stored value.
        String loginPassword = u.loginPassword;
        currentUser = u;
        loadConfigure(appContext);
        currentUser.loginPassword = loginPassword;
    }

    /**
     * Changes memory only and writes nothing to either store, so init resets isBound to false on
     * the next start.
     */
    public static void verify()
    {
        currentUser.isBound = true;
    }

    public static void login(Context appContext, UserInfo u)
    {
        // The incoming object itself becomes currentUser, so loadConfigure below overwrites the
        // caller's fields too.
        currentUser = u;
        currentUser.loggedIn = true;

        // Captured before loadConfigure overwrites them. Each is put back only if non-empty or
        // positive; male is always put back.
        boolean male = currentUser.male;
        Long weight = currentUser.weight;
        Long height = currentUser.height;
        String birthday = currentUser.birthday;
        String nickname = currentUser.nickname;

        String loginPassword = u.loginPassword;
        // 用户登录成功添加数据
        loadConfigure(appContext);
        currentUser.loginPassword = loginPassword;
        // Incoming weight 0 or null keeps the stored weight, while 650 replaces it; fields not
        // captured above, such as mobile and the reminders, always come from the store.
        if (weight != null && weight > 0)
        {
            currentUser.weight = weight;
        }

        if (!TextUtils.isEmpty(birthday))
        {
            currentUser.birthday = birthday;
        }

        if (!TextUtils.isEmpty(nickname))
        {
            currentUser.nickname = nickname;
        }

        if (height != null && height > 0)
        {
            currentUser.height = height;
        }

        currentUser.male = male;

        // Persists the merged user to the per-user store that loadConfigure has just opened.
        saveConfigure(appContext);

        ConfigStore config;
        // 保存当前用户的名字，用于APP启动时直接获取
        if (u.loginType == UserInfo.LoginType.email || u.loginType == UserInfo.LoginType.phone)
        {
            if (u.isBound == true)
            {// 已经绑定成功的登陆用户，认为是真实登陆用户，保存它的id
                config = new ConfigStore(appContext, "cfg");
                config.load();
                String lastNonAnonymousUser = config.getString("last_non_anonymous_user");

                // 如果出现过非匿名用户登陆过，则与现在的用户进行比较，看是否用户已经切换
                if (lastNonAnonymousUser != null && lastNonAnonymousUser != "anonymous" && !lastNonAnonymousUser.equals(u.name))
                {// 用户已经切换，启动用户切换消息广播
                    Intent intent = new Intent("com.ralsadex.mhs.phone.ACTION_LOGIN_USER_CHANGED");
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }

                config.put("last_user", u.name);
                config.put("last_user_id", u.userId);

                // 保存当前非匿名用户
                config.put("last_non_anonymous_user", u.name);

                config.commit();
            }
        }

        // Sent on every login, whatever its type or bound state.
        Intent intent = new Intent("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public static void logout(Context appContext)
    {
        ConfigStore config;
        // Same name and id as init's defaults, so the next start restores this anonymous user.
        currentUser = new UserInfo("anonymous", 0l);
        currentUser.loggedIn = false;
        currentUser.isBound = false;
        // Loads the anonymous user's own stored settings and replaces cfg.
        loadConfigure(appContext);

        config = new ConfigStore(appContext, "cfg");
        config.load();
        // last_non_anonymous_user is left in place, so the next bound login is compared against
        // the user who logged out.
        config.put("last_user", "anonymous");
        config.put("last_user_id", 0l);
        config.commit();

        Intent intent = new Intent("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Writes through cfg, the store opened by the latest loadConfigure; calling this before any
     * load dereferences a null cfg. Store keys differ from field names, so the loaders must read
     * the same keys. loginPassword and refreshToken are stored encrypted.
     */
    public static void saveConfigure(Context appContext)
    {
        cfg.put("password", CipherHelper.getInstance().encrypt(appContext, currentUser.loginPassword));
        cfg.put("nick", currentUser.nickname);
        cfg.put("sex", currentUser.male);
        cfg.put("birthday", currentUser.birthday);
        cfg.put("height", currentUser.height);
        cfg.put("weight", currentUser.weight);
        cfg.put("mobile", currentUser.mobile);
        cfg.put("iconList3", currentUser.iconList);
        cfg.put("targetWeight", currentUser.targetWeight);
        cfg.put("appWater", currentUser.waterReminder);
        cfg.put("appSedentary", currentUser.sedentaryReminder);
        cfg.put("appDrug", currentUser.drugReminder);
        cfg.put("privacyPassword", currentUser.gestureLockOn);
        cfg.put("privacyPasswordText", currentUser.gesturePassword);
        cfg.put("vibratingAlert", currentUser.vibrateAlert);
        cfg.put("ringtoneAlert", currentUser.ringtoneAlert);
        cfg.put("ringtone", currentUser.ringtone);
        cfg.put("ringTime", currentUser.remindTimes);

        cfg.put("token_type", currentUser.tokenType);
        cfg.put("scope", currentUser.scope);
        cfg.put("expires_in", currentUser.expiresIn);
        cfg.put("refresh_token", CipherHelper.getInstance().encrypt(appContext, currentUser.refreshToken));

        // wxStatus 存放在 ExtendedAttributes 中
        if (currentUser.doctorDetail != null)
        {
            // Skipped when doctorDetail is null; after either loadConfigure it is a fresh
            // ExtendedAttributes, so the value is written.
            cfg.put("wxstatus", Long.valueOf(currentUser.doctorDetail.wxStatus));
        }
        cfg.commit();

        // Mirrors both tokens into AppInfo after the commit; the access token is not put into cfg
        // here, only the encrypted refresh token.
        AppInfo.accessToken = currentUser.accessToken;
        AppInfo.refreshToken = currentUser.refreshToken;
    }

    /**
     * Builds a separate UserInfo without touching currentUser, but still replaces the shared cfg
     * store. Missing keys get defaults such as "1970-01-01", 170, 600 and 6.
     */
    public static UserInfo loadConfigure(Context appContext, String userName, long userId)
    {

        UserInfo localUser;

        localUser = new UserInfo(userName, userId);

        // The store name comes from the new user's chatKey, so each user reads a separate store.
        cfg = new ConfigStore(appContext.getApplicationContext(), localUser.chatKey);
        cfg.load();

        localUser.loginPassword = cfg.get("password", "");
        // An empty stored password stays empty instead of being passed to decrypt.
        if (localUser.loginPassword.length() > 0)
        {
            localUser.loginPassword = CipherHelper.getInstance().decrypt(appContext, localUser.loginPassword);
        }
        localUser.nickname = cfg.get("nick", "");
        localUser.male = cfg.get("sex", true);
        localUser.birthday = cfg.get("birthday", "1970-01-01");
        localUser.height = cfg.get("height", 170l);
        localUser.weight = cfg.get("weight", 600l);
        localUser.mobile = cfg.getString("mobile");
        localUser.iconList = cfg.getString("iconList3");
        localUser.waterReminder = cfg.get("appWater", false);
        localUser.sedentaryReminder = cfg.get("appSedentary", true);
        localUser.drugReminder = cfg.get("appDrug", true);
        localUser.gestureLockOn = cfg.get("privacyPassword", false);
        localUser.gesturePassword = cfg.getString("privacyPasswordText");
        localUser.vibrateAlert = cfg.get("vibratingAlert", true);
        localUser.ringtoneAlert = cfg.get("ringtoneAlert", true);
        localUser.ringtone = cfg.getString("ringtone");
        localUser.remindTimes = cfg.get("ringTime", 6l);

        // wxStatus 存放在 ExtendedAttributes 中
        localUser.doctorDetail = new ExtendedAttributes();
        localUser.doctorDetail.wxStatus = cfg.get("wxstatus", 0l);
        // profile and doctorDetail end up as the same object, so a change through one is seen
        // through the other.
        localUser.profile = localUser.doctorDetail;

        return localUser;
    }

    /**
     * Same reads as the three-argument overload, plus targetWeight, applied in place to currentUser.
     */
    public static void loadConfigure(Context appContext)
    {

        UserInfo localUser;

        // An alias, not a copy: every assignment below changes currentUser, which must be
        // non-null.
        localUser = currentUser;

        // The application context is taken here too, so callers such as register can pass an
        // Activity.
        cfg = new ConfigStore(appContext.getApplicationContext(), localUser.chatKey);
        cfg.load();

        localUser.loginPassword = cfg.get("password", "");
        if (localUser.loginPassword.length() > 0)
        {
            localUser.loginPassword = CipherHelper.getInstance().decrypt(appContext, localUser.loginPassword);
        }

        localUser.nickname = cfg.get("nick", "");
        localUser.male = cfg.get("sex", true);
        localUser.birthday = cfg.get("birthday", "1970-01-01");
        localUser.height = cfg.get("height", 170l);
        localUser.weight = cfg.get("weight", 600l);

        localUser.mobile = cfg.getString("mobile");
        localUser.iconList = cfg.getString("iconList3");
        localUser.targetWeight = cfg.get("targetWeight", "");
        localUser.waterReminder = cfg.get("appWater", false);
        localUser.sedentaryReminder = cfg.get("appSedentary", true);
        localUser.drugReminder = cfg.get("appDrug", true);
        localUser.gestureLockOn = cfg.get("privacyPassword", false);
        localUser.gesturePassword = cfg.getString("privacyPasswordText");
        localUser.vibrateAlert = cfg.get("vibratingAlert", true);
        localUser.ringtoneAlert = cfg.get("ringtoneAlert", true);
        localUser.ringtone = cfg.getString("ringtone");
        localUser.remindTimes = cfg.get("ringTime", 6l);

        // wxStatus 存放在 ExtendedAttributes 中
        localUser.doctorDetail = new ExtendedAttributes();
        localUser.doctorDetail.wxStatus = cfg.get("wxstatus", 0l);
        localUser.profile = localUser.doctorDetail;
    }

    /**
     * No caller callback here; the outcome goes only to ForegroundTimerListener.
     */
    public static void autoLogin(final Context c)
    {

        TokenManager.restoreSession(c, new ForegroundTimerListener());
    }

    /**
     * Creates the task and the timer at most once each; a later call finds timer set and schedules
     * nothing, and the task keeps the context from the first call.
     */
    static void startTimerTask(Context context) {
        if (task == null) {
            task = new TimerStartTask(context);
        }

        try{
            if (timer == null) {
                // A daemon timer thread does not by itself keep the VM running; the first run is
                // immediate, then every 2 × 60 × 60 × 1000 = 7200000 ms.
                timer = new Timer(true);
                // 启动后每隔2小时执行一次
                timer.schedule(task, 0, 2 * 60 * 60 * 1000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Static, so one timer and one task live for the whole process.
     */
    private static Timer timer = null;
    private static TimerTask task = null;

    public static void anonymousLogin(final Context c)
    {

        // Sends currentUser, which must already be set, with the guest login request; the response
        // goes to SaveConfigureCallback.
        new UserHttpService(c).guestLogin(currentUser, new SaveConfigureCallback(c));
    }

    public static void autoLogin(final Context c, final LoginCallback loginCallback)
    {

        // Same session restore as autoLogin(Context), but LoginTimerListener carries the caller's
        // callback.
        TokenManager.restoreSession(c, new LoginTimerListener(loginCallback));
    }

    public static void anonymousLogin(final Context c, final LoginCallback loginCallback)
    {

        // Same guest login as the one-argument overload, with LoginSaveCallback carrying the
        // caller's callback.
        new UserHttpService(c).guestLogin(currentUser, new LoginSaveCallback(c, loginCallback));
    }

}
