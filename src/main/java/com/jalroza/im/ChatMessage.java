package com.jalroza.im;

import java.io.Serializable;

/**
 * One row of a doctor's chat screen (DoctorChatFragment, GroupChatFragment, GroupChatFragment2):
 * a message of the consultation, sent by this side (direction 2) or received (direction 1), of
 * type 1 text, 2 picture, 3 voice, 4 record card, 8/11/12 survey, 9 article.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The message's id on the consultation server (0 for the rows built from the consultation). */
	public long messageId;
	public int type;
	/** 1 received, 2 sent from here. */
	public int direction;
	/** 0 shown / sent, 1 sending, 2 failed. */
	public int status;
	public String content;
	public long time;
	/** 0 when the picture can be opened (it is at hand under imagePath). */
	public int viewFlag;
	public String imagePath;
	/** A voice file (or the picture being sent) on the device. */
	public String filePath;
	/** The url of the picture or voice file on the server. */
	public String fileUrl;
	public int duration;
	public String recordId;
	/** The article's link (type 9). */
	public String contentUrl;
	/** The survey's link (types 8, 11, 12). */
	public String url;
	public String headPortrait;
}
