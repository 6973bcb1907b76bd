package com.ralsadex.mhs.phone.chat.initiator.consult;

import android.content.Context;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;

import java.util.ArrayList;

/**
 * Starts the patient's side of a consultation: keeps a new one in the local database, and loads
 * one by id (from the server, else from the database) to open its chat.
 */
public class ChatInitiator {

	/** Gets the consultation, or null when neither the server nor the database has it. */
	public interface ConsultationCallback {
		void onChatHandled(ConsultMessage result);
	}

	/** Keeps the consultation just submitted on the device (its chat falls back on it). */
	public static void createConsult(long id, String content, int sex, int age, long sectionId, String sectionName,
			Long userId, long memberId, int isLogin, String images) {
		ConsultMessage msg = new ConsultMessage();
		msg.id = id;
		msg.description = content;
		msg.sex = sex;
		msg.age = age;
		msg.sectionId = sectionId;
		msg.sectionName = sectionName;
		msg.userId = userId == null ? 0 : userId.longValue();
		msg.memberId = memberId;
		msg.authorization = isLogin;
		msg.image = images;
		msg.createTime = System.currentTimeMillis();
		msg.submitTime = msg.createTime;
		ConsultationDb.getInstance().save(msg);
		// The server gave it its id, so its list carries it: the cached list need not.
		ConsultationDb.getInstance().markListed(java.util.Collections.singletonList(msg));
	}

	/** Loads the consultation id (showLoading is the caller's dialog) and hands it to callback. */
	public static void loadConsultation(Context context, final long id, boolean showLoading,
			final ConsultationCallback callback) {
		ConsultationManager.getInstance(context).queryConsultations(id, new ConversationListener() {
			@Override
			public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations) {
				ConsultMessage found = null;
				if (resultCode == 1 && conversations != null && !conversations.isEmpty()) {
					found = conversations.get(0);
				} else {
					found = ConsultationDb.getInstance().get(id);
				}
				callback.onChatHandled(found);
			}
		});
	}

	public static void fetchConsultation(Context context, long id, boolean showLoading, ConsultationCallback callback) {
		loadConsultation(context, id, showLoading, callback);
	}

	public static void startConsult(Context context, long id, boolean showLoading, ConsultationCallback callback) {
		loadConsultation(context, id, showLoading, callback);
	}

	public static void initChat(Context context, long id, boolean showLoading, ConsultationCallback callback) {
		loadConsultation(context, id, showLoading, callback);
	}

	/** Keeps a group consultation (bought from a family doctor) on the device. */
	public static void sendConsult(ConsultMessage message) {
		ConsultationDb.getInstance().save(message);
	}

	/**
	 * Agrees to hand the consultation over to another doctor; the callback gets the consultation
	 * as the server answers it, or null when it refused.
	 */
	public static void transfer(Context context, final long consultationId, final ConsultationCallback callback) {
		final java.util.Map<String, String> p = ConsultationManager.params();
		p.put("id", String.valueOf(consultationId));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				final ConsultMessage answer = ConsultationManager.parse(ConsultationManager.post("/transfer", p, null), 200,
						ConsultMessage.class);
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onChatHandled(answer);
					}
				});
			}
		});
	}
}
