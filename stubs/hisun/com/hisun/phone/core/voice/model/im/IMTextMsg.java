package com.hisun.phone.core.voice.model.im;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's IMTextMsg (the SDK is not served): a text message,
 * by its id, sender, receiver, text, user data and the time the server kept it.
 */
public class IMTextMsg extends InstanceMsg {
	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
