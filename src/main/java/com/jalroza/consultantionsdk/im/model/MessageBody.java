package com.jalroza.consultantionsdk.im.model;

import com.google.gson.Gson;
import com.jalroza.consultantionsdk.api.model.ArchiveRecord;
import com.jalroza.consultantionsdk.api.model.HealthRecord;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body of a structured chat message: a notice (type 10), shared articles (9), a survey
 * link in msg (8, 11, 12) or a disease course (5). A body an IM chat helper sends also has its
 * consultation, a text (1), a health record (4), an archive (5) or an addition.
 */
public class MessageBody implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String msg;
	public String notice;
	public List<Article> article;
	public DiseaseCourse diseaseCourse;
	public long conversationId;
	public String content;
	public String addition;
	public HealthRecord healthRecord;
	public ArchiveRecord archive;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHealthRecord(HealthRecord healthRecord) {
		this.healthRecord = healthRecord;
	}

	public ArchiveRecord getArchive() {
		return archive;
	}

	public void setArchive(ArchiveRecord archive) {
		this.archive = archive;
	}

	public List<Article> getArticles() {
		return article;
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
