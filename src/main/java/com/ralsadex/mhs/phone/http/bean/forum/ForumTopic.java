/*
 * Serializable forum topic bean with the topic's board, author, time, counters, flags and images.
 * Many getters are second names for one field: getInfo and getPostInfo return content, getAuthor
 * returns authorName, getHeadUrl returns avatarUrl, and getVisitNum, getCommentNum, getSupportNum,
 * getImageStatus, getDigest and getRecommend mirror their pairs. The later setters use the names
 * of MedicineBean's getters (topicId, forumId, createTime and so on), so a favourite's values can
 * be copied into a topic name by name.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * 论坛帖子。发布时间为秒；status 为图片的审核状态(0 通过，-2 审核中)。
 */
public class ForumTopic implements Serializable {

    /**
     * Keeping the value fixed lets serialized instances still be read after compatible field
     * changes; changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int plateId;
    private String plateName;
    private int uid;
    private String title;
    private String content;
    private String authorName;
    private String avatarUrl;
    private String publishTime;
    private String lastReplyTime;
    private int visitCount;
    private int commentCount;
    private int supportCount;
    private int onlyAuthorMode;
    private int imageType;
    private int status;
    private int essenceFlag;
    private int recommendFlag;
    private ForumImage[] images;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * getInfo, getPostInfo and getContent all return the one content field, so setContent changes
     * what all three return.
     */
    public String getInfo() {
        return content;
    }

    public String getPostInfo() {
        return content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthor() {
        return authorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHeadUrl() {
        return avatarUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getVisitNum() {
        return visitCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCommentNum() {
        return commentCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getSupportNum() {
        return supportCount;
    }

    public int getOnlyAuthorMode() {
        return onlyAuthorMode;
    }

    public int getImageType() {
        return imageType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same status field as getStatus, under a second name.
     */
    public int getImageStatus() {
        return status;
    }

    public int getEssenceFlag() {
        return essenceFlag;
    }

    /**
     * getDigest and getEssenceFlag read the same essenceFlag field.
     */
    public int getDigest() {
        return essenceFlag;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public int getRecommend() {
        return recommendFlag;
    }

    public ForumImage[] getImages() {
        return images;
    }

    // Setters used when a favourite is opened as a topic.
    public void setTopicId(int id) {
        this.id = id;
    }

    /**
     * Writes plateId, and setForumName below writes plateName; this class has no getter for
     * either.
     */
    public void setForumId(int plateId) {
        this.plateId = plateId;
    }

    public void setForumName(String plateName) {
        this.plateName = plateName;
    }

    public void setAuthorId(int uid) {
        this.uid = uid;
    }

    public void setAuthorAvatar(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Writes publishTime, so getPublishTime afterwards returns the favourite's create time.
     */
    public void setCreateTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    /**
     * Writes commentCount, which both getCommentCount and getCommentNum then return.
     */
    public void setReplyCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setViewCount(int visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * Stores the caller's array reference without copying, so later changes to that array show
     * through getImages.
     */
    public void setImages(ForumImage[] images) {
        this.images = images;
    }
}
