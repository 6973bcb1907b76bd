package com.hisun.phone.core.voice.model.im;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's IMAttachedMsg (the SDK is not served): a message
 * carrying a file (picture or voice), by its id, sender, receiver, the url the server keeps the file
 * under, its extension, user data and the time the server kept it.
 */
public class IMAttachedMsg extends InstanceMsg {
	private static final long serialVersionUID = 1L;

	private String fileUrl;
	private String ext;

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
}
