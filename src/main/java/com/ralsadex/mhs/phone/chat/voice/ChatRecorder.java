package com.ralsadex.mhs.phone.chat.voice;

/**
 * The doctor chat's recorder of voice messages: the press-to-speak view records (BaseChatFragment
 * sets it up with VoiceRecordTouchListener); this keeps the file of the recording under way.
 */
public class ChatRecorder {

	/** The file being recorded into, null when no recording runs. */
	public String recordPath;
}
