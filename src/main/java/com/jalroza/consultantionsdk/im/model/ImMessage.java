package com.jalroza.consultantionsdk.im.model;

import java.io.Serializable;

/**
 * One IM message of a consultation (text 1, image 2, voice 3, EMR card 4, notice 10 ...), as sent
 * through the IM channel and kept by the server; also a bulletin when consultantionId is negative.
 */
public class ImMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public long messageId;
	public long consultantionId;
	public int groupType;
	public int msgType;
	/** Send state: 1 sending, 2 failed, 3 received, 4 sent ok, 5 delivered, 6 rejected. */
	public int imState;
	public int isRead;
	public String filePath;
	public String fileUrl;
	public int duration;
	public String content;
	public long senderId;
	public String senderName;
	public long sendTime;
	public long receiveTime;
	public long startTime;
	public long endTime;

	public String getContent() {
		return content;
	}

	public long getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public long getConsultationId() {
		return consultantionId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
