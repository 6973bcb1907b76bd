/*
 * Read-only serializable favourite with one getter per field and no setters. Its getter names
 * (getTopicId, getForumId, getCreateTime, getReplyCount, getViewCount and so on) match
 * ForumTopic's setters for a favourite, so each value can be handed to the topic setter of the
 * same name.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * A forum article the user has kept as a favourite: the favourite's id and the topic it points at.
 */
public class MedicineBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The favourite's own id, a long separate from the int topicId; opening the article goes by
     * topicId, not this id.
     */
    private long id;
    private int topicId;
    private int forumId;
    private String forumName;
    private String title;
    private String content;
    private int authorId;
    private String authorName;
    private String authorAvatar;
    private String createTime;
    private String lastReplyTime;
    private int replyCount;
    private int viewCount;
    private ForumImage[] images;

    public long getId() {
        return id;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getTitle() {
        return title;
    }

    /** The name shown in the favourites list. */
    public String getName() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Returns the stored array itself, not a copy, and null when none was set.
     */
    public ForumImage[] getImages() {
        return images;
    }
}
