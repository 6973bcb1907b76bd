package com.hisun.phone.core.voice.model.im;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's IMTextMsg (the SDK is not served): a text message,
 * by its id, sender, receiver, text, user data and the time the server kept it.
 */
public class IMTextMsg extends InstanceMsg {
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String sender;
	private String receiver;
	private String message;
	private String userData;
	private long dateCreated;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}
}
