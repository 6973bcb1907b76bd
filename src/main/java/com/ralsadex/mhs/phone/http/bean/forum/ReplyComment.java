/*
 * Read-only serializable record of a quoted reply: its pid and tid, its floor, the pageNo it sits
 * on and its author, each with a getter.
 */
package com.ralsadex.mhs.phone.http.bean.forum;

import java.io.Serializable;

/**
 * 被引用回复的一条回复。
 */
public class ReplyComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pid;
    private int tid;
    private int floor;
    private int pageNo;
    private String author;

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public int getFloor() {
        return floor;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getAuthor() {
        return author;
    }
}
