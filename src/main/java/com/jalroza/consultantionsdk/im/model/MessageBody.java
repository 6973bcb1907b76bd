package com.jalroza.consultantionsdk.im.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body of a structured chat message: a notice (type 10), shared articles (9), a survey
 * link in msg (8, 11, 12) or a disease course (5).
 */
public class MessageBody implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String msg;
	public String notice;
	public List<Article> article;
	public DiseaseCourse diseaseCourse;

	/** The body in text, or null when it is no JSON object. */
	public static MessageBody parse(String text) {
		if (text == null || !text.trim().startsWith("{")) {
			return null;
		}
		try {
			return new Gson().fromJson(text, MessageBody.class);
		} catch (Exception e) {
			return null;
		}
	}

	public String getNoticeText() {
		return notice != null ? notice : msg;
	}

	public DiseaseCourse getDiseaseCourse() {
		return diseaseCourse;
	}

	public static class DiseaseCourse implements Serializable {
		private static final long serialVersionUID = 1L;

		public long id;

		public long getId() {
			return id;
		}
	}
}
