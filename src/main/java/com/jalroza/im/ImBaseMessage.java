package com.jalroza.im;

import java.io.Serializable;

/**
 * A message of the IM as the device keeps it (ImDatabase): its row id, IM message id, session
 * (the consultation id, else the other side's IM account), type, direction (3 received, 4 sent),
 * send status (1 ok, 2 failed), read mark, content and time; also the consultation fields a
 * consultation opened in the IM carries (question, user, IM sub-accounts).
 */
public class ImBaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String msgId;
	public String sessionId;
	public long conversationId;
	public int type;
	public int direction;
	public int status = 1;
	public int isRead;
	public String content;
	public String sender;
	public String receiver;
	public String extra;
	public long createTime;
	public long userId;
	public String question;
	public String doctorSubAccountName;
	public String patientSubAccountName;

	public long getId() {
		return id;
	}

	public String getMessageId() {
		return msgId;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
