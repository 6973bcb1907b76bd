/*
 * One reply to a topic: its ids, floor, author, text, time, support count, the floor and author it
 * answers, and its images. Fields are exposed only through getters.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * 帖子的一条回复。replyFloor 大于0时为对该楼的回复，replyMode 为回复这一条时使用的模式。
 */
public class ForumReply implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * replyId names this reply, and topicId the topic it sits under.
     */
    private int replyId;
    private int topicId;
    private int floor;
    private int replyMode;
    private String authorName;
    private String avatarUrl;
    private String content;
    private String publishTime;
    private int supportCount;
    private int replyFloor;
    private String replyAuthor;
    private int imageStatus;
    private ForumImage[] images;

    public int getReplyId() {
        return replyId;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getFloor() {
        return floor;
    }

    public int getReplyMode() {
        return replyMode;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Returns authorName, the same value as getAuthorName.
     */
    public String getUserName() {
        return authorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public String getReplyAuthor() {
        return replyAuthor;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes it changes this reply.
     */
    public ForumImage[] getImages() {
        return images;
    }
}
