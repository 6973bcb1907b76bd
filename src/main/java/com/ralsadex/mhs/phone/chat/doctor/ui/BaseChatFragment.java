package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalroza.consultantionsdk.api.listener.ConnectionListener;
import com.jalroza.consultantionsdk.api.listener.MessageListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.core.ConsultationChat;
import com.jalroza.consultantionsdk.core.bean.ConsultDetail;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.im.ChatMessage;
import com.jalroza.im.chat.ImChatHelper;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.media.MediaManager;
import com.ralsadex.mhs.phone.chat.voice.VoiceRecordHelper;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.user.v2.bean.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's chat screen of one consultation: the consultation the device keeps (loadConsult),
 * its rows built from the question, the messages on the consultation server (ConsultationChat:
 * sending text, pictures and voice, the history, and while open the new messages of the patient,
 * which come as the ordered broadcast ".chat.initiator.action.IM_NEWS_RECIVE").
 */
public abstract class BaseChatFragment extends PhoneFragment {

	static final int REQUEST_CAPTURE = 18;
	static final int REQUEST_ALBUM = 19;
	/** The chat handler's message that scrolls to the newest row. */
	static final int MSG_SCROLL = 24;

	long consultId = -1L;
	int pageType;
	ClinicConsult consult;
	LoginInfo currentUser;
	String doctorSubAccount;
	String patientSubAccount;
	long currentDoctorId;
	String consultIdText;
	ChatHandler chatHandler;
	/** The logged-in user's id; the group (IM session) of a group chat and the time of its last message. */
	long userId;
	String groupId;
	String sessionId;
	long lastMessageTime;

	/** Records the voice messages (through the IM device). */
	ImChatHelper voiceRecorder;
	/** The channel of the consultation on the server (sending, history, new messages). */
	ConsultationChat chatSession;
	/** The messages last loaded from the server. */
	private List<ImMessage> serverMessages;
	private MediaManager mediaManager;
	private File photoFile;
	private BroadcastReceiver newsReceiver;

	/** Receives the rows of a consultation's history (null when it could not be loaded). */
	interface ConsultLoadCallback {
		void onLoaded(List<ChatMessage> messages);
	}

	/** Told how sending a message ended. */
	interface SendCallback {
		void onSent(ChatMessage msg, boolean ok);
	}

	/** Posts the screen's delayed work (MSG_SCROLL) on the main thread. */
	static class ChatHandler extends Handler {
		final BaseChatFragment fragment;

		ChatHandler(BaseChatFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		void sendDelayed(int what, long delayMillis) {
			removeMessages(what);
			sendEmptyMessageDelayed(what, delayMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL && fragment.getActivity() != null) {
				fragment.onRefresh(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (chatHandler == null) {
			chatHandler = new ChatHandler(this);
			mediaManager = new MediaManager(context);
			voiceRecorder = new ImChatHelper(context);
			registerNewsReceiver();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		if (newsReceiver != null) {
			context.unregisterReceiver(newsReceiver);
			newsReceiver = null;
		}
		if (chatSession != null) {
			chatSession.release();
			chatSession = null;
		}
		if (mediaManager != null) {
			mediaManager.release();
		}
		if (voiceRecorder != null) {
			voiceRecorder.releaseListener();
			voiceRecorder = null;
		}
		if (chatHandler != null) {
			chatHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	protected abstract void onRefresh(boolean scrollToBottom);

	public abstract List<ChatMessage> getMessages();

	/** A message of the patient came in while the screen is open. */
	public abstract void onMessagePushed(ConsultEvent evt);

	/** A row was added (sent from here); the screen shows it. */
	public void onMessageAdded(ChatMessage msg) {
	}

	/** The row at index changed (its send state). */
	public void onMessageUpdated(int index, ChatMessage msg) {
	}

	/** Sending msg failed: its row shows so (status 2) and can be sent again. */
	public void onSendFailed(int type, ChatMessage msg) {
		msg.status = 2;
		onRefresh(false);
	}

	/** Sends when the screen lets it; the doctor's screen first makes sure it has the consultation. */
	public void onCustomSend(int type, Object target, SendCallback callback) {
		send(type, target, callback);
	}

	/** Back and the other keys; true when handled here. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	/** The consultation the device keeps under id, or null. */
	ClinicConsult loadConsult(long id) {
		ConsultMessage msg = ConsultationDb.getInstance().get(id);
		return msg == null ? null : ClinicConsult.from(msg);
	}

	/**
	 * The rows the consultation itself gives: the patient's question, then its pictures (only to
	 * the doctor answering it, full; others see that they are private).
	 */
	ArrayList<ChatMessage> buildMessages(ClinicConsult c, boolean full) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		if (c == null) {
			return list;
		}
		if (!TextUtils.isEmpty(c.question)) {
			list.add(row(1, c.question, c.createTime));
		}
		if (!TextUtils.isEmpty(c.image)) {
			if (full) {
				for (String url : c.image.split(",")) {
					ChatMessage picture = row(2, null, c.createTime);
					picture.fileUrl = url;
					picture.viewFlag = 1;
					list.add(picture);
				}
			} else {
				list.add(row(1, context.getString(R.string.chat_detail_init_msg_privacy), c.createTime));
			}
		}
		return list;
	}

	private static ChatMessage row(int type, String content, long time) {
		ChatMessage msg = new ChatMessage();
		msg.type = type;
		msg.direction = 1;
		msg.content = content;
		msg.time = time;
		return msg;
	}

	/** The row of an IM message: received from the other side, or sent from here. */
	ChatMessage buildMessage(ConsultEvent evt, boolean received) {
		if (evt == null) {
			return null;
		}
		ChatMessage msg = row(evt.type, evt.content, evt.createTime);
		msg.direction = received ? 1 : 2;
		msg.messageId = evt.msgId == null ? 0L : Long.parseLong(evt.msgId);
		msg.filePath = evt.filePath;
		msg.fileUrl = evt.fileUrl;
		msg.duration = (int) evt.duration;
		msg.viewFlag = evt.type == 2 && evt.filePath == null ? 1 : 0;
		msg.imagePath = evt.type == 2 ? evt.filePath : null;
		return msg;
	}

	private ChatMessage toRow(ImMessage m) {
		ChatMessage msg = row(m.msgType, m.content, m.sendTime);
		msg.messageId = m.messageId;
		msg.direction = m.senderId == currentDoctorId ? 2 : 1;
		msg.status = m.imState == 2 || m.imState == 6 ? 2 : 0;
		msg.filePath = m.filePath;
		msg.fileUrl = m.fileUrl;
		msg.duration = m.duration;
		if (m.msgType == 2) {
			msg.imagePath = m.filePath;
			msg.viewFlag = m.filePath == null ? 1 : 0;
		}
		return msg;
	}

	/** The consultation whose messages the screen shows: its own, else the group's (a group chat). */
	long channelId() {
		if (consultId > 0 || groupId == null) {
			return consultId;
		}
		try {
			return Long.parseLong(groupId);
		} catch (NumberFormatException e) {
			return -1L;
		}
	}

	private ConsultationChat session() {
		if (chatSession == null) {
			chatSession = new ConsultationChat(context, channelId());
		}
		return chatSession;
	}

	void cacheMessages(List<ImMessage> messages) {
		serverMessages = messages;
	}

	/** Appends the rows of the session's messages src to dest. */
	void convertMessages(ConsultationChat session, List<ChatMessage> dest, List<ImMessage> src) {
		for (ImMessage m : src) {
			dest.add(toRow(m));
		}
	}

	/**
	 * Loads the messages of the consultation id from the server (all of them: start and size are
	 * the page the caller wants); an open consultation then keeps receiving new ones.
	 */
	void fetchMessages(String id, int start, int size, final ConsultLoadCallback callback) {
		final ConsultDetailCallback detailCallback = new ConsultDetailCallback(this, callback);
		MessageListener listener = new MessageListener() {
			@Override
			public void onMessagesLoaded(int resultCode, List<ImMessage> list) {
				if (getActivity() == null) {
					return;
				}
				ConsultDetail detail = null;
				if (resultCode == 1 && list != null) {
					detail = new ConsultDetail();
					detail.messages = new ArrayList<ImMessage>(list);
				}
				detailCallback.onResult(detail == null ? 0 : 200, detail);
			}
		};
		long consultation;
		try {
			consultation = Long.parseLong(id);
		} catch (NumberFormatException e) {
			callback.onLoaded(null);
			return;
		}
		if (pageType == 3 || pageType == 4) {
			session().loadHistory(consultation, start, size, listener);
		} else {
			session().loadMessages(consultation, listener);
		}
	}

	/** Before a text is read to be sent: the channel of the consultation is ready. */
	void prepareSend() {
		session();
	}

	/** Sends a message of type (1 text, 2 picture path, 3 voice file path). */
	void sendMessage(int type, String content) {
		if (type == 1 && TextUtils.isEmpty(content)) {
			return;
		}
		onCustomSend(type, content, null);
	}

	/** Adds the row of the message and sends it; its row shows how that ended. */
	void send(final int type, Object target, final SendCallback callback) {
		String content = target == null ? null : target.toString();
		final ChatMessage msg = row(type, type == 1 ? content : null, System.currentTimeMillis());
		msg.direction = 2;
		msg.status = 1;
		ImMessage sent;
		ConnectionListener listener = new ConnectionListener() {
			@Override
			public void onConnectionStatus(int status, String messageId, int msgType) {
				boolean ok = status == 1;
				if (getActivity() == null) {
					return;
				}
				if (!ok) {
					onSendFailed(type, msg);
				} else {
					new StatusCallback(BaseChatFragment.this, msg).onStatusChanged("sent");
					onMessageUpdated(getMessages().indexOf(msg), msg);
				}
				if (callback != null) {
					callback.onSent(msg, ok);
				}
			}
		};
		if (type == 2) {
			msg.imagePath = content;
			msg.filePath = content;
			sent = session().sendImage(content, listener);
		} else if (type == 3) {
			msg.filePath = content;
			sent = session().sendVoice(content, listener);
		} else {
			sent = session().sendMessage(type, content, null, listener);
		}
		if (sent == null) {
			msg.status = 2;
		} else {
			msg.messageId = sent.messageId;
			msg.duration = sent.duration;
		}
		onMessageAdded(msg);
	}

	/** Press to speak on view: the recording is sent as a voice message. */
	void setupVoiceButton(View view) {
		new VoiceRecordHelper(view, new RecordUploadCallback(this));
	}

	/** A new file for a voice message of this consultation. */
	String createRecordFilePath() {
		File dir = new File(StoragePaths.getChatDir(), String.valueOf(consultId));
		dir.mkdirs();
		return new File(dir, "voice" + System.currentTimeMillis() + ".amr").getPath();
	}

	void playVoice(ChatMessage msg) {
		String path = !TextUtils.isEmpty(msg.filePath) && new File(msg.filePath).exists() ? msg.filePath : msg.fileUrl;
		if (!TextUtils.isEmpty(path)) {
			mediaManager.playVoice(path, null);
		}
	}

	void takePhoto() {
		photoFile = new File(StoragePaths.getCameraDir(), "chat" + System.currentTimeMillis() + ".jpg");
		photoFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile)), REQUEST_CAPTURE);
	}

	void pickPhoto() {
		Intent intent = new Intent(context, AlbumPickActivity.class);
		intent.putExtra("camera", true);
		intent.putExtra("exclude", StoragePaths.getAlbumExcludePath());
		intent.putExtra("selmulti", true);
		intent.putExtra("limitmulti", 1);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_CAPTURE && photoFile != null && photoFile.exists()) {
			sendMessage(2, photoFile.getAbsolutePath());
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			String[] images = data.getStringArrayExtra("image");
			if (images != null && images.length > 0) {
				sendMessage(2, images[0]);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void showLoading() {
		showLoadingDialog();
	}

	void dismissLoading() {
		hideLoadingDialog();
	}

	void vibrate(long millis) {
		vibrate2(millis);
	}

	/** The patient's messages that come in while the screen is open are shown here, not notified. */
	private void registerNewsReceiver() {
		newsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ImMessage m = (ImMessage) intent.getSerializableExtra("IMChatMessageDetail");
				if (m == null || m.consultantionId != channelId()) {
					return;
				}
				ConsultEvent evt = ConsultEvent.create(m.msgType, 3, doctorSubAccount);
				evt.setMsgId(String.valueOf(m.messageId));
				evt.setConversationId(m.consultantionId);
				evt.setSessionId(String.valueOf(m.consultantionId));
				evt.setContent(m.content);
				evt.setCreateTime(m.sendTime);
				evt.fileUrl = m.fileUrl;
				evt.filePath = m.filePath;
				evt.duration = m.duration;
				onMessagePushed(evt);
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ActionResolver.getAction(context, ".chat.initiator.action.IM_NEWS_RECIVE"));
		filter.setPriority(1000);
		context.registerReceiver(newsReceiver, filter);
	}
}
