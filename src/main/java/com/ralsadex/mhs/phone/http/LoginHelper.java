package com.ralsadex.mhs.phone.http;

import android.app.Activity;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.PasswordEncoder;
import com.ralsadex.mhs.phone.UserInfo;

public class LoginHelper {

    private static final String LOGIN_SUCCEED = "login_succeed";

    /**
     * Login runs only when info, its name and its loginPassword are all non-null. Otherwise nothing
     * happens and no callback is made.
     */
    public static void login(Activity context, UserInfo info) {
        if (info != null) {
            String username = info.name;
            String password = info.loginPassword;

            if (username != null
                    && password != null) {
                TokenManager.loginWithPassword(context, username, PasswordEncoder.encode(password),
                        new LoginCallback());
            }
        }
    }

}
