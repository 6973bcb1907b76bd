package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's InstanceMsg (the SDK is not served): the base of the
 * instant messages a Device sends and receives, handed on in a Bundle under "com.ccp.phone.mediamsg".
 * Holds what text and attached messages share: id, sender, receiver, user data and the time the
 * server kept it.
 */
public class InstanceMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String sender;
	private String receiver;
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
