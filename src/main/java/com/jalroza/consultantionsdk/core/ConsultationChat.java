package com.jalroza.consultantionsdk.core;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.listener.ConnectionListener;
import com.jalroza.consultantionsdk.api.listener.MessageListener;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.im.data.bean.IMChatMessageBeanV2;
import com.jalroza.im.data.db.ImDbManager;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.phone.ActionResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM channel of one consultation: sends text, voice, image and card messages to the
 * consultation server, loads the messages kept there, and while open polls for new ones, which it
 * announces with the ordered broadcast ".chat.initiator.action.IM_NEWS_RECIVE" (extra
 * "IMChatMessageDetail") as the IM push does.
 */
public class ConsultationChat {

	/** How often an open chat asks the server for new messages. */
	public static long pollMillis = 5000;

	private static final List<ConsultationChat> OPEN = new ArrayList<ConsultationChat>();
	private static long sequence = System.currentTimeMillis() * 100;

	private final Context context;
	private final long consultationId;
	private String channelName;
	private final Set<Long> known = new HashSet<Long>();
	private volatile boolean released = false;
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!released) {
				fetchNew();
			}
		}
	};

	public ConsultationChat(Context context, long consultationId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.consultationId = consultationId;
		synchronized (OPEN) {
			OPEN.add(this);
		}
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public ImMessage sendText(String text, ConnectionListener listener) {
		return send(1, text, null, 0, listener);
	}

	/** Sends the voice file at path (AMR) with its length in seconds (1 when it can't be read). */
	public ImMessage sendVoice(String path, ConnectionListener listener) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		int seconds = 0;
		try {
			android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
			try {
				r.setDataSource(path);
				String ms = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
				seconds = ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
			} finally {
				r.release();
			}
		} catch (Exception e) {
			seconds = 0;
		}
		return send(3, null, path, Math.max(1, seconds), listener);
	}

	public ImMessage sendImage(String path, ConnectionListener listener) {
		return send(2, null, path, 0, listener);
	}

	/** Sends a card (survey answers ...) whose JSON is content. */
	public ImMessage sendCard(int cardType, String content, int flag) {
		return send(cardType, content, null, 0, null);
	}

	/** Sends a message of type with body (an object sent as JSON, or text). */
	public ImMessage sendMessage(int type, Object body, Object extra, ConnectionListener listener) {
		String content = body == null ? null : body instanceof String ? (String) body : new Gson().toJson(body);
		if (type == 4 && body != null) {
			content = new Gson().toJson(new CardBody(type, body));
		}
		return send(type, content, null, 0, listener);
	}

	public ImMessage sendTypedMessage(int type, Object body, ConnectionListener listener) {
		return sendMessage(type, body, null, listener);
	}

	private ImMessage send(int type, String content, String path, int duration, final ConnectionListener listener) {
		final Map<String, String> p = ConsultationManager.params();
		final ImMessage msg = new ImMessage();
		synchronized (ConsultationChat.class) {
			msg.messageId = ++sequence;
		}
		msg.consultantionId = consultationId;
		msg.msgType = type;
		msg.content = content;
		msg.filePath = path;
		msg.duration = duration;
		msg.imState = 1;
		msg.isRead = 1;
		msg.sendTime = System.currentTimeMillis();
		msg.senderId = com.jalroza.consultantionsdk.session.SdkSession.loginId;
		known.add(msg.messageId);
		p.put("consultId", String.valueOf(consultationId));
		p.put("messageId", String.valueOf(msg.messageId));
		p.put("msgType", String.valueOf(type));
		p.put("duration", String.valueOf(duration));
		if (content != null) {
			p.put("content", content);
		}
		if (channelName != null) {
			p.put("channel", channelName);
		}
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = ConsultationManager.post("/message", p, msg.filePath == null ? null : new File(msg.filePath));
				final boolean ok = r != null && r.statusCode == 200;
				ImMessage saved = ConsultationManager.parse(r, 200, ImMessage.class);
				if (saved != null) {
					msg.fileUrl = saved.fileUrl;
					msg.sendTime = saved.sendTime;
				}
				msg.imState = ok ? 4 : 2;
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onConnectionStatus(ok ? 1 : 0, String.valueOf(msg.messageId), msg.msgType);
						}
					}
				});
			}
		});
		return msg;
	}

	/** Loads the messages of the consultation and starts polling for new ones. */
	public void loadMessages(long consultationId, MessageListener listener) {
		load(consultationId, listener, true);
	}

	/** Loads the messages of a finished consultation (read only, no polling). */
	public void loadHistory(long remoteId, int page, int size, MessageListener listener) {
		load(remoteId, listener, false);
	}

	private void load(long id, final MessageListener listener, final boolean keepPolling) {
		fetch(id, new Fetched() {
			@Override
			public void run() {
				if (list != null) {
					for (ImMessage m : list) {
						known.add(m.messageId);
					}
				}
				listener.onMessagesLoaded(list == null ? 0 : 1, list);
				if (keepPolling && !released) {
					ConsultationManager.post(poll, pollMillis);
				}
			}
		});
	}

	/** Asks for the messages once and broadcasts those not seen yet. */
	public void fetchNew() {
		fetch(consultationId, new Fetched() {
			@Override
			public void run() {
				if (list != null && !released) {
					for (ImMessage m : list) {
						if (known.add(m.messageId)) {
							announce(m);
						}
					}
				}
				if (!released) {
					ConsultationManager.post(poll, pollMillis);
				}
			}
		});
	}

	/**
	 * Keeps a message from the other side in the IM database and announces it: the open chat
	 * shows it, else the inbox reloads and ChatDoctorNotify raises a notice.
	 */
	private void announce(ImMessage m) {
		String session = String.valueOf(consultationId);
		String text = m.msgType == 1 ? m.content : m.msgType == 2 ? "[图片]" : m.msgType == 3 ? "[语音]" : "[消息]";
		ImDbManager db = ImDbManager.getInstance();
		if (db != null) {
			db.saveSession(consultationId, m.senderName);
			db.saveMessage(session, text, m.sendTime);
		}
		IMChatMessageBeanV2 bean = new IMChatMessageBeanV2();
		bean.msgId = String.valueOf(m.messageId);
		bean.sessionId = session;
		bean.sender = String.valueOf(m.senderId);
		bean.receiver = String.valueOf(com.jalroza.consultantionsdk.session.SdkSession.loginId);
		bean.consultantionId = consultationId;
		bean.msgType = m.msgType;
		bean.msg = text;
		bean.time = m.sendTime;
		Intent intent = new Intent(ActionResolver.getAction(context, ".chat.initiator.action.IM_NEWS_RECIVE"));
		intent.putExtra("IMChatMessageDetail", m);
		intent.putExtra("IMChatMessageDetailV2", bean);
		context.sendOrderedBroadcast(intent, null);
	}

	/** Asks for the messages of consultation id off the main thread, then runs then with them on it. */
	private static void fetch(long id, final Fetched then) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("consultId", String.valueOf(id));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				then.list = ConsultationManager.parse(ConsultationManager.get("/messages", p), 200,
						new TypeToken<ArrayList<ImMessage>>() {
						}.getType());
				ConsultationManager.post(then);
			}
		});
	}

	/** Runs on the main thread with the messages fetched (null when the request failed). */
	private abstract static class Fetched implements Runnable {
		List<ImMessage> list;
	}

	/** A doctor took the consultation: fetch at once what he may have sent. */
	public void onDoctorJoined() {
		if (!released) {
			fetchNew();
		}
	}

	/** A message came in through the push: nothing is pending here, the poll keeps on. */
	public void onMessageArrived() {
	}

	public void release() {
		released = true;
		synchronized (OPEN) {
			OPEN.remove(this);
		}
	}

	public static void releaseAll() {
		List<ConsultationChat> all;
		synchronized (OPEN) {
			all = new ArrayList<ConsultationChat>(OPEN);
		}
		for (ConsultationChat c : all) {
			c.release();
		}
	}

	/** Marks a voice message as heard on the server, then runs done on the main thread. */
	public static void markVoiceRead(Context context, long consultationId, long messageId, String voicePath,
			final Runnable done) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("consultId", String.valueOf(consultationId));
		p.put("messageId", String.valueOf(messageId));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				ConsultationManager.post("/read", p, null);
				ConsultationManager.post(done);
			}
		});
	}

	/** The JSON of a card message: its type and the member whose EMR it carries. */
	static class CardBody {
		final int type;
		final Object emr;

		CardBody(int type, Object emr) {
			this.type = type;
			this.emr = emr;
		}
	}
}
