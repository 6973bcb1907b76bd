package com.ralsadex.mhs.phone.chat.data;

/**
 * One row of a chat screen: who sent it (direction 0 notice, 1 received, 2 sent), its type (1 text,
 * 2 image, 3 voice, 4 EMR card, 8/11/12 survey, 9 article, 10 notice), its content and state.
 */
public class ChatItem {
	public long messageId;
	public int direction;
	public int type;
	/** Display state: 0 shown, 1 image not downloaded or voice unheard, 2 failed, 3 unread, 4 playing. */
	public int status;
	/** Send state of an own message: 0 sending, 1 sent, 2 failed. */
	public int sendStatus;
	public String content;
	public long time;
	public String avatar;
	public String senderName;
	public long targetUserId;
	public String filePath;
	public String fileUrl;
	public String voicePath;
	public String voiceUrl;
	public int voiceDuration;
}
