package com.ralsadex.mhs.phone.user.login;

/**
 * 第三方登录回调
 */
public interface OauthCallback {
    /**
     * Tells the callback which login produced it. For weibo, the onSuccess JSON carries "uid"
     * instead of "openid".
     */
    public enum Platform { weixin, qq, weibo }

    /**
     * 授权成功回调
     * @param platform    授权的平台类别
     * @param json        包含授权成功后的相关信息的json字符串(例：
     *      {"openid":"xxxxx", "access_token":"xxxx"} )
     */
    void onSuccess(Platform platform, String json);

    /**
     * 授权取消回调
     * @param platform    授权的平台类别
     */
    void onCancel(Platform platform);

    /**
     * 发生错误回调
     * @param platform    授权的平台类别
     * @param errCode     错误码
     */
    void onError(Platform platform, int errCode);

    /**
     * 授权注销回调
     * @param platform    授权的平台类别
     */
    void onLogout(Platform platform);
}
