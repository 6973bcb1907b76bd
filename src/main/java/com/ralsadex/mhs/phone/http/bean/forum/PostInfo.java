package com.ralsadex.mhs.phone.http.bean.forum;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * The latest news of a department: text, time, counts and its pictures (comma-separated ids).
 */
public class PostInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String content;
	public long createTime;
	public int likeCount;
	public int commentCount;
	public String images;
}
