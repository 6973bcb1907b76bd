/*
 * One forum board with its id, name, type, picture and activity counts. The fields have getters
 * and no setters, so a board is only read here, as it was filled.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * 论坛版块。type 33 为商城，35 为话题版块，其它为专区。
 */
public class BoardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * The only special values are 33 and 35, so any other value counts as a zone, including 0 when
     * the field was never filled.
     */
    private int type;
    private String imageUrl;
    private int hotThreadNum;
    private int replyNum;
    private int visitorNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHotThreadNum() {
        return hotThreadNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getVisitorNum() {
        return visitorNum;
    }
}
