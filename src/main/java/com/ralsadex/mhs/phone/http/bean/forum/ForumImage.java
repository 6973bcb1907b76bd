/*
 * Wraps one image path so that posts and replies can list their pictures.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * 帖子或回复中的一张图片
 */
public class ForumImage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片地址 */
    public String imgPath;
}
