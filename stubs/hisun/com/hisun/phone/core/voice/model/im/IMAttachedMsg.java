package com.hisun.phone.core.voice.model.im;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's IMAttachedMsg (the SDK is not served): a message
 * carrying a file (picture or voice), by its id, sender, receiver, the url the server keeps the file
 * under, its extension, user data and the time the server kept it.
 */
public class IMAttachedMsg extends InstanceMsg {
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String sender;
	private String receiver;
	private String fileUrl;
	private String ext;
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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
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
