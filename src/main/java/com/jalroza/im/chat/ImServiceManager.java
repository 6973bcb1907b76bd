package com.jalroza.im.chat;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.common.util.text.codec.TextEncoder;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.jalroza.consultantionsdk.common.MessageCache;
import com.jalroza.consultantionsdk.im.model.MessageBody;
import com.jalroza.consultantionsdk.session.SdkSession;
import com.jalroza.im.chat.db.ImDatabase;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the IM device of the logged-in account (SdkSession.voipAccount, else the app user's id) and
 * the handlers of the open chat helpers: device events go to every handler. While a handler is
 * registered the device receives; each received message is kept in ImDatabase and MessageCache
 * under its session (its consultation, else the sender's account) and announced with the broadcast
 * INTENT_IM_RECIVE (extras groupId = session, messageId).
 */
public class ImServiceManager {

	static final String INTENT_IM_RECIVE = "com.jalroza.consultantionsdk.INTENT_IM_RECIVE";

	private static ImServiceManager instance;

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private Device device;
	private final Handler events = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Device.WHAT_RECEIVE) {
				onReceive((Bundle) msg.obj);
				return;
			}
			for (Handler h : handlers) {
				h.sendMessage(Message.obtain(h, msg.what, msg.obj));
			}
		}
	};

	public static synchronized ImServiceManager getInstance() {
		if (instance == null) {
			instance = new ImServiceManager();
		}
		return instance;
	}

	/** The IM account of this device: the IM login's account, else the app user's id; null when logged out. */
	private static String account() {
		if (!TextUtils.isEmpty(SdkSession.voipAccount)) {
			return SdkSession.voipAccount;
		}
		UserInfo user = UserMgr.getCurrentUser();
		if (user != null && user.userId != null && user.userId.longValue() > 0) {
			return String.valueOf(user.userId);
		}
		return SdkSession.loginId > 0 ? String.valueOf(SdkSession.loginId) : null;
	}

	/** The device of the current account, null when no one is logged in. */
	public synchronized Device getDevice() {
		String account = account();
		if (account == null || AppInfo.appContext == null) {
			return null;
		}
		if (device == null || !account.equals(device.getAccount())) {
			if (device != null) {
				device.stopReceiving();
			}
			device = new Device(AppInfo.appContext, account, events);
			if (!handlers.isEmpty()) {
				device.startReceiving();
			}
		}
		return device;
	}

	public void addHandler(Handler handler) {
		handlers.add(handler);
		Device d = getDevice();
		if (d != null) {
			d.startReceiving();
		}
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
		synchronized (this) {
			if (handlers.isEmpty() && device != null) {
				device.stopReceiving();
			}
		}
	}

	/** The message was sent again under msgId: its row takes the new id. */
	public void updateStatus(ConsultEvent message, String msgId) {
		String old = message.getMessageId();
		message.setMsgId(msgId);
		ContentValues values = new ContentValues();
		values.put("MSGID", msgId);
		try {
			ImDatabase.getInstance().updateMessageFields(old, values);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/** Keeps a received message and announces it. */
	private void onReceive(Bundle data) {
		InstanceMsg msg = data == null ? null : (InstanceMsg) data.getSerializable(Device.KEY_MEDIA_MSG);
		ConsultEvent event;
		String preview;
		if (msg instanceof IMTextMsg) {
			IMTextMsg text = (IMTextMsg) msg;
			String json = text.getMessage();
			try {
				json = new TextEncoder().decode(text.getMessage());
			} catch (Exception e) {
				// a plain text from a sender that does not encode
			}
			MessageBody body = MessageBody.parse(json);
			int type = body == null || body.getType() == 0 ? 1 : body.getType();
			event = ConsultEvent.create(type, 3, text.getSender());
			event.setContent(body == null ? json : type == 1 ? body.getContent() : json);
			event.setConversationId(body == null ? 0 : body.conversationId);
			preview = type == 1 ? event.getContent() : "[消息]";
		} else if (msg instanceof IMAttachedMsg) {
			IMAttachedMsg file = (IMAttachedMsg) msg;
			boolean voice = "amr".equalsIgnoreCase(file.getExt());
			event = ConsultEvent.create(voice ? 3 : 2, 3, file.getSender());
			event.setContent(file.getMsgId() + (TextUtils.isEmpty(file.getExt()) ? "" : "." + file.getExt()));
			event.setFileExt(file.getExt());
			event.fileUrl = file.getFileUrl();
			preview = voice ? "[语音]" : "[图片]";
		} else {
			return;
		}
		event.setMsgId(msg.getMsgId());
		event.setSender(msg.getSender());
		event.setReceiver(msg.getReceiver());
		event.setExtra(msg.getUserData());
		event.setCreateTime(msg.getDateCreated());
		String session = event.conversationId > 0 ? String.valueOf(event.conversationId) : event.sender;
		event.setSessionId(session);
		ImDatabase db = ImDatabase.getInstance();
		try {
			if (db != null && !db.containsMessage(event.getMessageId())) {
				db.insertMessage(event);
				db.updateSession(session, String.valueOf(event.conversationId), preview, -2, event.createTime);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		MessageCache.add(session, event);
		Context context = AppInfo.appContext;
		Intent intent = new Intent(INTENT_IM_RECIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ImChatHelper.KEY_GROUP_ID, session);
		intent.putExtra(ImChatHelper.KEY_MESSAGE_ID, event.getMessageId());
		context.sendBroadcast(intent);
	}
}
