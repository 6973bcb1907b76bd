/*
 * Supplies the title, text, ticker and tap action of the chat notification from the list of
 * pending notices, always from its last entry. A tap opens that entry's consultation chat for the
 * current user, or the chat list when the entry does not qualify.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import android.content.Context;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.notification.NotificationTemplate;

import java.util.ArrayList;

/**
 * The notice of new chat messages: the latest message's title and text; a tap opens its
 * consultation's chat, or the inbox for other kinds.
 */
class DoctorNotifyTemplate extends NotificationTemplate {
	final ChatDoctorNotify receiver;

	DoctorNotifyTemplate(ChatDoctorNotify receiver) {
		this.receiver = receiver;
	}

	private static ChatNotifyMsg latest(ArrayList<? extends Parcelable> pending) {
		// A null list, an empty list, or a last entry that is another Parcelable type all give
		// null. Callers turn that into an empty string or into the chat-list fallback.
		if (pending == null || pending.isEmpty() || !(pending.get(pending.size() - 1) instanceof ChatNotifyMsg)) {
			return null;
		}
		return (ChatNotifyMsg) pending.get(pending.size() - 1);
	}

	@Override
	public String getTitle(Context context, ArrayList<? extends Parcelable> pending) {
		ChatNotifyMsg msg = latest(pending);
		return msg == null ? "" : msg.title;
	}

	@Override
	public String getText(Context context, ArrayList<? extends Parcelable> pending) {
		ChatNotifyMsg msg = latest(pending);
		return msg == null || msg.content == null ? "" : msg.content;
	}

	@Override
	public String getTicker(Context context, ArrayList<? extends Parcelable> pending) {
		// The ticker repeats the title, so it is empty in the same cases the title is.
		return getTitle(context, pending);
	}

	@Override
	public void onDismiss(Context context, ArrayList<? extends Parcelable> pending) {
	}

	@Override
	public void onClick(Context context, ArrayList<? extends Parcelable> pending) {
		ChatNotifyMsg msg = latest(pending);
		UserInfo user = UserMgr.getCurrentUser(context);
		// Only kinds 0 and 1 (consultation and group consultation) with a positive consultation id
		// open that chat directly, and only when a logged-in user with an id exists. For example,
		// a circle notice (type 2) opens the chat list.
		if (msg != null && msg.consultationId > 0 && (msg.type == 0 || msg.type == 1) && user != null && user.userId != null) {
			ChatLauncher.startChatById(context, user.userId.longValue(), msg.consultationId, false, 0, null);
		} else {
			ChatLauncher.openChatList(context);
		}
	}
}
