package com.jalroza.im.chat.model;

import com.jalroza.im.ImBaseMessage;

/**
 * One IM message of a chat (text 1, picture 2, voice 3, card / record types), sent or received: the
 * stored message with its file (path, extension, url on the server, voice length in seconds) and
 * the contact a card or attachment was sent for.
 */
public class ConsultEvent extends ImBaseMessage {
	private static final long serialVersionUID = 1L;

	public String filePath;
	public String fileExt;
	public String fileUrl;
	public long duration;
	public ImContact senderContact;

	/** A new message of type, direction (3 received, 4 sent) with the other side's IM account. */
	public static ConsultEvent create(int type, int direction, String receiverId) {
		ConsultEvent e = new ConsultEvent();
		e.type = type;
		e.direction = direction;
		e.receiver = receiverId;
		e.isRead = direction == 3 ? 0 : 1;
		return e;
	}

	/** A new message sent for contact (a card or an attachment to a contact). */
	public static ConsultEvent create(ImContact contact, int type, int direction, String receiverId) {
		ConsultEvent e = create(type, direction, receiverId);
		e.senderContact = contact;
		return e;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSenderContact(ImContact contact) {
		this.senderContact = contact;
	}
}
