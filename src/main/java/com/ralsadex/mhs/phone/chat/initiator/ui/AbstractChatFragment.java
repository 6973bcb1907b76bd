package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.im.base.model.ContactInfo;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.data.ChatItem;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat screen: the list of rows (the fixed rows of getMessages() followed by the IM messages,
 * each turned into a row by addMessage), the doctors' contact data and the send state of the
 * messages sent from here. After the activity is created, loadData sets up the list and initViews
 * reads the arguments.
 */
public abstract class AbstractChatFragment extends PhoneFragment {

	protected ListView messageList;
	protected ChatListAdapter messageAdapter;
	protected List<ChatItem> messages = new ArrayList<ChatItem>();
	/** The doctors of the chat by IM account. */
	protected Map<String, ContactInfo> doctorInfoMap = new HashMap<String, ContactInfo>();
	protected long applicantId;
	protected long currentUserId;
	/** The messages sent from this screen by id, to follow their send state. */
	private final Map<Long, ImMessage> sentMessages = new HashMap<Long, ImMessage>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserInfo user = UserMgr.getCurrentUser(context);
		currentUserId = user != null && user.userId != null ? user.userId.longValue() : 0L;
		loadData();
		initViews();
	}

	protected abstract void initViews();

	protected abstract void loadData();

	protected abstract void refreshUi();

	protected abstract List<ChatItem> getMessages();

	/** Turns an IM message into a row at the end of messages. */
	protected abstract void addMessage(ImMessage message);

	protected void setupConsultation() {
	}

	protected void onRefresh() {
	}

	protected void loadDoctorInfo() {
	}

	/** Shows the fixed rows and then the given messages in order. */
	protected void showMessages(List<ImMessage> list) {
		messages.clear();
		messages.addAll(getMessages());
		if (list != null) {
			for (ImMessage m : list) {
				addMessage(m);
				setSendState(messages.get(messages.size() - 1), m);
			}
		}
		refreshList(true);
	}

	/** Adds a message sent or received now. */
	protected void appendMessage(ImMessage message, boolean fromOthers) {
		if (message == null) {
			return;
		}
		if (!fromOthers) {
			sentMessages.put(message.messageId, message);
		}
		addMessage(message);
		setSendState(messages.get(messages.size() - 1), message);
		refreshList(true);
	}

	/** Fills a row's doctor data again (after the doctor changed), adding it when not listed yet. */
	protected void appendMessage(ChatItem item, boolean scroll) {
		if (item.direction == 1) {
			fillDoctorInfo(item, true);
		}
		if (!messages.contains(item)) {
			messages.add(item);
			refreshList(scroll);
		}
	}

	/** Sets a received row's portrait, name and doctor id from the chat's doctor. */
	protected void fillDoctorInfo(ChatItem item, boolean withAvatar) {
		for (ContactInfo doctor : doctorInfoMap.values()) {
			if (withAvatar) {
				item.avatar = doctor.headPortrait;
			}
			if (doctor.name != null) {
				item.senderName = doctor.name;
			}
			item.targetUserId = doctor.userId;
		}
	}

	/** Shows how sending the message messageId ended. */
	protected void updateMessageStatus(String messageId, int type, boolean refresh) {
		ImMessage sent;
		try {
			sent = sentMessages.get(Long.valueOf(messageId));
		} catch (NumberFormatException e) {
			sent = null;
		}
		if (sent == null) {
			return;
		}
		for (ChatItem item : messages) {
			if (item.messageId == sent.messageId) {
				setSendState(item, sent);
			}
		}
		if (refresh) {
			refreshList(false);
		}
	}

	private static void setSendState(ChatItem item, ImMessage m) {
		if (item.messageId != m.messageId) {
			return;
		}
		item.sendStatus = m.imState == 2 || m.imState == 6 ? 2 : m.imState == 1 ? 0 : 1;
		if (item.direction == 2 && item.type == 2 && item.sendStatus != 2) {
			item.status = 0;
		}
	}

	private void refreshList(boolean scroll) {
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (scroll && messageList != null && messages.size() > 0) {
			messageList.setSelection(messages.size() - 1);
		}
	}
}
