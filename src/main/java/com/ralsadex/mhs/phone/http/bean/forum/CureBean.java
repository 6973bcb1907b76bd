/*
 * One therapy of a zone: its id, name, text, picture, publish time and counts, plus the favourite
 * id and zone type that favourites lists carry. Several getters are aliases that read the same
 * field, so one object can be read under the names different screens use.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;
import java.util.List;

/**
 * 专区中的一种疗法。发布时间为毫秒。
 */
public class CureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String content;
    private String imageUrl;
    private String publishTime;
    private int praiseCount;
    private int visitCount;
    private int replyCount;
    /** 收藏记录ID与所属专区类型，收藏列表中返回 */
    private long favoritesId;
    private int zoneType;
    /** 疗法图片的地址 */
    public List<String> images;

    public long getId() {
        return id;
    }

    /**
     * Returns id, the same value as getId.
     */
    public long getCureId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * getName, getCureName and getTitle all return name, so a change to that field shows through
     * all three.
     */
    public String getCureName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    /**
     * getVisitCount and getVisitNum both read visitCount.
     */
    public int getVisitNum() {
        return visitCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * getReplyCount, getReplyNum and getCommentCount all read replyCount.
     */
    public int getReplyNum() {
        return replyCount;
    }

    public int getCommentCount() {
        return replyCount;
    }

    /**
     * Returns the therapy's own id, not a separate zone id, and getZoneName likewise returns name.
     */
    public long getZoneId() {
        return id;
    }

    public String getZoneName() {
        return name;
    }

    public int getZoneType() {
        return zoneType;
    }

    public long getFavoritesId() {
        return favoritesId;
    }
}
