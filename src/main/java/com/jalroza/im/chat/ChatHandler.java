package com.jalroza.im.chat;

import android.os.Message;

import com.ralsadex.mhs.phone.os.BaseHandler;

import java.lang.ref.WeakReference;

/**
 * The handler an ImChatHelper registers with ImServiceManager: device events (amplitude, playback
 * done, send results) go to the helper while its owner lives.
 */
class ChatHandler extends BaseHandler {

	private final WeakReference<ImChatHelper> helper;

	ChatHandler(ImChatHelper helper, Object owner) {
		super(owner);
		this.helper = new WeakReference<ImChatHelper>(helper);
	}

	@Override
	public void handleMessage(Message msg) {
		ImChatHelper h = helper.get();
		if (h != null) {
			h.handleMessage(msg);
		}
	}
}
