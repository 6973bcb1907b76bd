package com.ralsadex.mhs.phone.user.login;

/**
 * Result of revoking the Sina authorization: logged as QqLogoutListener does.
 */
class SinaLogoutListener extends QqLogoutListener {

    SinaLogoutListener(OauthLogin owner) {
        super(owner);
    }
}
