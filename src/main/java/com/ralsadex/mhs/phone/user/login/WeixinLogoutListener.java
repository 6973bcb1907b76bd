package com.ralsadex.mhs.phone.user.login;

/**
 * Result of revoking the Weixin authorization: logged as QqLogoutListener does.
 */
class WeixinLogoutListener extends QqLogoutListener {

    WeixinLogoutListener(OauthLogin owner) {
        super(owner);
    }
}
