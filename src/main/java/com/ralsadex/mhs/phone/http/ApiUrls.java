/*
 * String.format patterns for share links and share text; the topic and cure links are built on the
 * forum service base, the drinking link takes two %d values, and the health text takes seven %s
 * values.
 */
package com.ralsadex.mhs.phone.http;

/**
 * Links handed to the share screen.
 */
public final class ApiUrls {

    /**
     * Private so the class is never instantiated and serves only as a holder of these constants.
     */
    private ApiUrls() {
    }

    /** 帖子分享页，参数为帖子ID */
    public static final String TOPIC_SHARE_URL = ForumHttpClient.FORUM_URL + "/share/topic?id=%d";

    /** 疗法分享页，参数为疗法ID */
    public static final String CURE_SHARE_URL = ForumHttpClient.FORUM_URL + "/share/cure?id=%d";

    /** 饮水分享页，参数为已饮水量和参考饮水量(ml) */
    public static final String DRINKING_SHARE_URL = "http://api.health.example:80/1/share/drinking?intake=%d&reference=%d";

    /** 应用分享页 */
    public static final String APP_SHARE_URL = "http://api.health.example:80/1/share/app";

    /** 每日健康分享内容：三项得分、步数、睡眠小时、运动分钟、卡路里 */
    public static final String HEALTH_SHARE_FORMAT = "%s/%s/%s %s %s %s %s";
}
