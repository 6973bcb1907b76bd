/*
 * Read-only holder for one comment: poster name and avatar, text, time and image addresses. There
 * are getters but no setters.
 */
package com.ralsadex.mhs.phone.http.bean.comment;

import java.io.Serializable;

/**
 * 疗法的一条评价。时间为毫秒。
 */
public class ForumComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String headUrl;
    private String content;
    private String time;
    /**
     * getImageUrls returns this array itself, not a copy, so a change a caller makes to it shows
     * in the comment.
     */
    private String[] imageUrls;

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }
}
