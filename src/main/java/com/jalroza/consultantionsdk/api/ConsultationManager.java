package com.jalroza.consultantionsdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.listener.PageListener;
import com.jalroza.consultantionsdk.core.bean.ErrorResponse;
import com.jalroza.consultantionsdk.core.bean.ReplyAuthInfo;
import com.jalroza.consultantionsdk.core.listener.ReplyAuthListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.api.model.PageResult;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.jalroza.consultantionsdk.session.SdkSession;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The consultations of the logged-in user on the consultation server: the inbox, the finished
 * list, one consultation, delete, status. Requests run on a worker thread and listeners are called
 * on the main thread.
 */
public class ConsultationManager {

	/** The consultation server; HttpUtils sends to the stand-in when mhs.server is set. */
	public static final String BASE_URL = "http://api.consult.example:80/1/consult";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static ConsultationManager instance;
	private final Context context;

	private ConsultationManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ConsultationManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConsultationManager(context);
		}
		return instance;
	}

	/** The open consultations of the user (resultCode 1 with the list, 0 on failure); new bulletins are fetched too. */
	public void requestConversations(final ConversationListener listener) {
		final Map<String, String> p = params();
		run(new Runnable() {
			@Override
			public void run() {
				syncBulletins(p);
			}
		});
		loadList("/list", p, listener);
	}

	/** Loads one consultation to start chatting in it. */
	public void startConsultation(long consultationId, ConversationListener listener) {
		queryConsultations(consultationId, listener);
	}

	/** Loads the consultation with this id as a list of one. */
	public void queryConsultations(long consultationId, ConversationListener listener) {
		Map<String, String> p = params();
		p.put("id", String.valueOf(consultationId));
		loadList("/detail", p, listener);
	}

	/** Loads one consultation by its server id (showLoading is the caller's affair). */
	public void queryConsultation(long remoteId, boolean showLoading, ConversationListener listener) {
		queryConsultations(remoteId, listener);
	}

	/** Loads the consultation to learn whether a doctor has taken it. */
	public void queryDoctorState(long consultationId, ConversationListener listener) {
		queryConsultations(consultationId, listener);
	}

	/** Reloads the open consultations (their status may have changed). */
	public void refreshStatus(ConversationListener listener) {
		requestConversations(listener);
	}

	/** Tells the server the user reads the consultation now (state 0); answers with the consultation. */
	public void reportStatus(long consultationId, long doctorId, int state, ConversationListener listener) {
		Map<String, String> p = params();
		p.put("id", String.valueOf(consultationId));
		p.put("doctorId", String.valueOf(doctorId));
		p.put("state", String.valueOf(state));
		loadList("/report", p, listener);
	}

	/** The user's consultations (open or finished) whose text holds keyword. */
	public void searchConsults(String keyword, ConversationListener listener) {
		Map<String, String> p = params();
		p.put("keyword", keyword == null ? "" : keyword);
		loadList("/search", p, listener);
	}

	/** One page (1-based) of the finished consultations whose text holds keyword. */
	public void searchConversations(String keyword, int page, int size, final PageListener listener) {
		final Map<String, String> p = params();
		p.put("keyword", keyword == null ? "" : keyword);
		p.put("page", String.valueOf(page));
		p.put("size", String.valueOf(size));
		run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("GET", BASE_URL + "/finished", null, p, null, null);
				final int code = r == null ? -1 : r.statusCode;
				final PageResult page = parse(r, 200, PageResult.class);
				post(new Runnable() {
					@Override
					public void run() {
						listener.onPageLoaded(code, page);
					}
				});
			}
		});
	}

	/** Deletes the consultation locally and (in the background) on the server. */
	public boolean deleteConversation(long consultationId) {
		final Map<String, String> p = params();
		p.put("id", String.valueOf(consultationId));
		run(new Runnable() {
			@Override
			public void run() {
				HttpUtils.execute("POST", BASE_URL + "/delete", null, p, null, null);
			}
		});
		ConsultationDb.getInstance().deleteConversation(String.valueOf(consultationId));
		return true;
	}

	/**
	 * Asks leave for the logged-in doctor to reply to the consultation of patient userId (type 0
	 * from a search, 1 a claim): 200 with the IM account to answer from, 500 with the reason.
	 */
	public void requestReplyAuth(long consultationId, long userId, int type, final ReplyAuthListener listener) {
		final Map<String, String> p = params();
		p.put("id", String.valueOf(consultationId));
		p.put("patientId", String.valueOf(userId));
		p.put("type", String.valueOf(type));
		run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = post("/replyAuth", p, null);
				final int code = r == null ? -1 : r.statusCode;
				final ReplyAuthInfo auth = parse(r, 200, ReplyAuthInfo.class);
				final ErrorResponse reason = parse(r, 500, ErrorResponse.class);
				post(new Runnable() {
					@Override
					public void run() {
						listener.onConsultantionReplyAuth(code, auth, reason);
					}
				});
			}
		});
	}

	/** The doctor claims the consultation of patient userId (type 1): the reply leave, taking it for him. */
	public void claim(long consultationId, long userId, int type, ReplyAuthListener listener) {
		requestReplyAuth(consultationId, userId, type, listener);
	}

	/**
	 * The doctor answers a consultation he has claimed: the reply leave again (type 1), which the
	 * server grants only to the doctor who has it. authorization is the consultation's own.
	 */
	public void answer(long consultationId, int authorization, ReplyAuthListener listener) {
		requestReplyAuth(consultationId, 0L, 1, listener);
	}

	/** Sets the status of a consultation locally and on the server (0 open, 1 closed). */
	public void updateStatus(final long consultationId, final int status) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("status", status);
		ConsultationDb.getInstance().update(consultationId, values);
		final Map<String, String> p = params();
		p.put("id", String.valueOf(consultationId));
		p.put("status", String.valueOf(status));
		run(new Runnable() {
			@Override
			public void run() {
				HttpUtils.execute("POST", BASE_URL + "/status", null, p, null, null);
			}
		});
	}

	public void updateConsultStatus(long consultationId, int status) {
		updateStatus(consultationId, status);
	}

	/** Reloads the open consultations so that the unread counts are current. */
	public void syncUnreadCount(ConversationListener listener) {
		requestConversations(listener);
	}

	private void loadList(final String path, final Map<String, String> p, final ConversationListener listener) {
		run(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ConsultMessage> list = getList(path, p);
				if (list != null) {
					ConsultationDb.getInstance().markListed(list);
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onConversationsLoaded(list == null ? 0 : 1, list);
						}
					}
				});
			}
		});
	}

	/**
	 * Keeps the bulletins (messages to all users) not seen yet under the user, with the inbox row
	 * that stands for them (id -userId), and announces them as the IM push does.
	 */
	private void syncBulletins(Map<String, String> p) {
		long userId = SdkSession.loginId;
		HttpResponse r = get("/bulletins", p);
		if (userId <= 0 || r == null || r.statusCode != 200) {
			return;
		}
		final ArrayList<ImMessage> fresh = new ArrayList<ImMessage>();
		try {
			ArrayList<ImMessage> all = new Gson().fromJson(new String(r.body, "UTF-8"),
					new TypeToken<ArrayList<ImMessage>>() {
					}.getType());
			for (ImMessage m : all) {
				if (!ConsultationActions.hasBulletin(userId, m.messageId)) {
					m.consultantionId = -userId;
					m.isRead = 0;
					ConsultationActions.addBulletin(userId, m);
					fresh.add(m);
				}
			}
		} catch (Exception e) {
			return;
		}
		if (fresh.isEmpty()) {
			return;
		}
		ConsultMessage row = ConsultationDb.getInstance().get(-userId);
		if (row == null) {
			row = new ConsultMessage();
			row.id = -userId;
			row.userId = userId;
			row.createTime = System.currentTimeMillis();
		}
		ImMessage last = fresh.get(fresh.size() - 1);
		row.recentMessage = last.content;
		row.recentMessageTime = last.sendTime;
		row.unReadNum += fresh.size();
		ConsultationDb.getInstance().save(row);
		post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ActionResolver.getAction(context, ".chat.initiator.action.IM_NEWS_RECIVE"));
				intent.putExtra("IMChatMessageDetail", fresh.get(fresh.size() - 1));
				context.sendOrderedBroadcast(intent, null);
			}
		});
	}

	/** GETs path and reads a JSON array of consultations (a single object counts as a list of one). */
	static ArrayList<ConsultMessage> getList(String path, Map<String, String> p) {
		HttpResponse r = HttpUtils.execute("GET", BASE_URL + path, null, p, null, null);
		if (r == null || r.statusCode != 200) {
			return null;
		}
		try {
			String text = new String(r.body, "UTF-8").trim();
			if (text.startsWith("{")) {
				text = "[" + text + "]";
			}
			Type type = new TypeToken<ArrayList<ConsultMessage>>() {
			}.getType();
			return new Gson().fromJson(text, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** The body of r read as JSON of type when r has this status; null otherwise, or when it doesn't parse. */
	public static <T> T parse(HttpResponse r, int status, Type type) {
		if (r == null || r.statusCode != status) {
			return null;
		}
		try {
			return new Gson().fromJson(new String(r.body, "UTF-8"), type);
		} catch (Exception e) {
			return null;
		}
	}

	/** The params every request carries: the user's token and id. */
	public static Map<String, String> params() {
		Map<String, String> p = new HashMap<String, String>();
		if (AppInfo.accessToken != null) {
			p.put("access_token", AppInfo.accessToken);
		}
		UserInfo user = UserMgr.getCurrentUser();
		if (user != null && user.userId != null) {
			SdkSession.loginId = user.userId.longValue();
		}
		p.put("userId", String.valueOf(SdkSession.loginId));
		return p;
	}

	/** POSTs a form (with a file when file is not null) to path under BASE_URL; null when unreachable. */
	public static HttpResponse post(String path, Map<String, String> p, File file) {
		if (file != null) {
			return HttpUtils.execute("POST", BASE_URL + path, null, p, new String[] {"file"}, new File[] {file});
		}
		return HttpUtils.execute("POST", BASE_URL + path, null, p, null, null);
	}

	public static HttpResponse get(String path, Map<String, String> p) {
		return HttpUtils.execute("GET", BASE_URL + path, null, p, null, null);
	}

	public static void run(Runnable task) {
		new Thread(task, "consult").start();
	}

	public static void post(Runnable task) {
		MAIN.post(task);
	}

	public static void post(Runnable task, long delayMillis) {
		MAIN.removeCallbacks(task);
		MAIN.postDelayed(task, delayMillis);
	}
}
