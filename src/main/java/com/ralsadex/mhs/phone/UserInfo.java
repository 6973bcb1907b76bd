package com.ralsadex.mhs.phone;

import com.ralsadex.mhs.phone.http.bean.m.ExtendedAttributes;

/**
 * User model
 */
public class UserInfo {

    /**
     * Type of login
     */
    public static enum LoginType {
        email,
        phone,
        qq,
        wechat,
        weibo
    }

    public String name;
    public String loginPassword;
    public String password;
    public String nickname;
    public String email;
    /**
     * The account's mobile number
     */
    public String mobile;
    /**
     * Identity code for chat service
     */
    public String chatKey;
    /**
     * User ID
     */
    public Long userId;
    /**
     * This is a separate field and is not updated together with userId.
     */
    public Long userIdLong;
    // Gender
    public String gender;
    // settings of the health tools' reminders and how they alert
    public boolean waterReminder;
    public boolean vibrateAlert = true;
    // expires_in of the token answer
    public Long expiresIn;
    public boolean sedentaryReminder;
    public boolean ringtoneAlert = true;
    // height in cm; weight in tenths of a kg (600 is 60.0 kg)
    public Long height;
    public Long weight;
    public String idCard;
    public String scope;
    // 用户状态
    public Integer level;
    // yyyy-MM-dd
    public String birthday;
    // kg, as text
    public String targetWeight;
    // the gesture lock's pattern key
    public String gesturePassword;
    // refresh_token of the token answer
    public String refreshToken;
    // 是否实名认证
    public boolean verified;
    // sex: true male, false female
    public boolean male;
    // how many times a reminder alerts
    public Long remindTimes = 6l;
    // 头像地址
    public String headPortrait;
    // 最近登录时间
    public Long lastLoginTime;
    // 登录类型
    public LoginType loginType;
    // session id
    public String sessionId;
    public String tokenType;
    public String iconList;
    // access_token of the token answer
    public String accessToken;
    // the gesture lock guards the private pages
    public boolean gestureLockOn;
    // the same object as doctorDetail (UserMgr.loadConfigure)
    public ExtendedAttributes profile;
    public boolean loggedIn;
    public ExtendedAttributes doctorDetail;
    public boolean drugReminder;
    // 手机号是否已验证
    public boolean isBound;
    public String ringtone;
    public String yunSubAccount;
    public boolean doctorVerified;
    public boolean hasActivity;

    public UserInfo() {
    }

    /**
     * chatKey is derived from the id, e.g. id 42 gives "u_42"; a null id gives "u_null".
     */
    public UserInfo(String name, Long id) {
        this.name = name;
        this.userId = id;
        chatKey = "u_" + id;
    }

    public void setName(String name) {
        this.name = name;
    }

    ;

    /**
     * Use this instead of assigning userId directly, so chatKey stays derived from the id.
     */
    public void setUserId(Long id) {
        this.userId = id;
        chatKey = "u_" + id;
    }
}
