package com.ralsadex.mhs.phone.http.bean.message;

/**
 * A reply of the service team to the user's feedback.
 */
public class FeedbackComment {
	public long id;
	public String comments;
	public String creatorId;
	public long createTime;
}
