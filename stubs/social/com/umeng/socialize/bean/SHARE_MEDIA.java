/*
 * Stand-in for Umeng social's com.umeng.socialize.bean.SHARE_MEDIA (the SDK is not served):
 * the platforms this app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
