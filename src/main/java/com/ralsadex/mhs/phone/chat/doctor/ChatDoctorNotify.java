/*
 * Receives chat broadcasts and turns them into system notifications. A clear-news action cancels
 * the shown notification when its id matches the last consultation shown. Any other action first
 * registers DoctorNotifyTemplate with NotificationMgr, once per receiver instance. For a
 * new-message action, the message is sorted into one of five kinds. Each kind sets a badge flag,
 * sends a local red-point broadcast, loads a title and the last message from ImDbManager, and
 * shows a one-item notification. currentConsultationId and notificationHandle live in the receiver
 * instance, so they persist only across broadcasts delivered to that same instance.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalroza.consultantionsdk.notice.MessageNotifier;
import com.jalroza.im.ConsultationSession;
import com.jalroza.im.data.bean.CircleInfo;
import com.jalroza.im.base.model.ContactInfo;
import com.jalroza.im.data.bean.IMChatMessageBeanV2;
import com.jalroza.im.data.bean.MessageRecord;
import com.jalroza.im.data.db.ImDbManager;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.notification.NotificationMgr;
import com.ralsadex.mhs.phone.notification.NotificationTemplate;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;

import java.util.ArrayList;

public class ChatDoctorNotify extends BroadcastReceiver {

	private static final String TAG = "ChatDoctorNotify";

	/**
	 * Set only by sendChatNotify and sendGroupChatNotify. 0 means nothing to clear, so circle and
	 * person notifications are never cancelled by the clear action.
	 */
	private long currentConsultationId;
	/**
	 * Created on the first non-clear broadcast. It stays null if addNotification throws, and then
	 * every show call is skipped.
	 */
	private NotificationMgr.NotificationHandle notificationHandle = null;
	private NotificationTemplate notificationTemplate = new DoctorNotifyTemplate(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// A null action does not match here, so it falls through to the else branch.
			if (ActionResolver.resolve(context, ".chat.initiator.action.IM_CLEAR_NEWS_NOTIFI").equalsIgnoreCase(intent
					.getAction())) {
				long currentId = intent.getLongExtra("id", 0);
				// For example, if the last shown consultation is 42, a clear with id 42 cancels it
				// and id 7 is ignored. A missing extra reads as 0, which never matches.
				if (currentId == currentConsultationId && 0 != currentConsultationId && notificationHandle != null) {
					notificationHandle.cancel(context);
				}
			} else {
				try {
					// Any failure is swallowed. The handle stays null and registration is tried
					// again on the next broadcast.
					if (notificationHandle == null)
						notificationHandle = NotificationMgr.getInstance(context).addNotification(notificationTemplate);
				} catch (Exception e) {
				}

				if (ActionResolver.resolve(context, ".chat.initiator.action.IM_NEWS_RECIVE").equals(intent.getAction())) {
					IMChatMessageBeanV2 chatMsg = (IMChatMessageBeanV2) intent.getSerializableExtra
							("IMChatMessageDetailV2");
					if (chatMsg != null) {
						// Receivers without "g": a nonzero consultation id gives type 0, otherwise
						// type 3. Receivers with "g": a nonzero consultation id gives 1, msgType
						// 103 gives 4, anything else gives 2. Each value equals the notifyMsg.type
						// set by its send method.
						int type = -1;
						String session = chatMsg.receiver;
						if (session != null) {
							if (!session.contains("g")) {
								if (chatMsg.consultantionId != 0) {
									type = 0;
									sendChatNotify(context, chatMsg);
								} else {
									type = 3;
									sendPersonNotify(context, chatMsg);
								}
							} else {
								if (chatMsg.consultantionId != 0) {
									type = 1;
									sendGroupChatNotify(context, chatMsg);
								} else if (chatMsg.msgType == 103) {
									type = 4;
									sendCircleGroupNotify(context, chatMsg);
								} else {
									type = 2;
									sendCircleNotify(context, chatMsg);
								}
							}
						}
						// type stays -1 only when receiver is null. Because && binds tighter than
						// ||, MessageNotifier fires when the template is null, is repeatable, or
						// the handle exists but has not yet notified.
						if (type < 0) {
							if (null == notificationTemplate || notificationTemplate.isRepeatable() || null !=
									notificationHandle && !notificationHandle.isNotified(context)) {
								MessageNotifier.getInstance().notifyNewMessage();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If there is no session for the consultation id, nothing is shown. Any exception during the
	 * lookups or the display is printed, and the notification is skipped.
	 */
	private void sendChatNotify(Context context, IMChatMessageBeanV2 chatMsg) {
		EventTracker.setFlag(context, PrefKeys.CLINIC_NEWS, true);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		ImDbManager db = ImDbManager.getInstance();
		if (null != db) {
			try {
				ConsultationSession consultationSession = db.getConsultationSession(chatMsg.consultantionId);
				if (consultationSession != null) {
					MessageRecord msg = db.getLastMessage(chatMsg.consultantionId + "");
					ChatNotifyMsg notifyMsg = new ChatNotifyMsg();
					notifyMsg.title = consultationSession.getTitle();
					if(TextUtils.isEmpty(notifyMsg.title))
						notifyMsg.title  = "[消息]";
					notifyMsg.content = msg.msg;
					notifyMsg.time = msg.time;
					notifyMsg.type = 0;
					notifyMsg.consultationId = chatMsg.consultantionId;
					// Remembered so a later clear broadcast with this id can cancel the
					// notification.
					currentConsultationId = chatMsg.consultantionId;
					// The handle's show takes a list, so the single message is wrapped in one.
					ArrayList notifyList = new ArrayList();
					notifyList.add(notifyMsg);
					if (null != notificationHandle) {
						notificationHandle.show(context, notifyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as sendChatNotify for consultation messages in group sessions, but the
	 * notification type is 1.
	 */
	private void sendGroupChatNotify(Context context, IMChatMessageBeanV2 chatMsg) {
		EventTracker.setFlag(context, PrefKeys.CLINIC_NEWS, true);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		ImDbManager db = ImDbManager.getInstance();
		if (null != db) {
			try {
				ConsultationSession consultationSession = db.getConsultationSession(chatMsg.consultantionId);
				if (consultationSession != null) {
					MessageRecord msg = db.getLastMessage(chatMsg.consultantionId + "");
					ChatNotifyMsg notifyMsg = new ChatNotifyMsg();
					notifyMsg.title = consultationSession.getTitle();
					if(TextUtils.isEmpty(notifyMsg.title))
						notifyMsg.title  = "[消息]";
					notifyMsg.content = msg.msg;
					notifyMsg.time = msg.time;
					notifyMsg.type = 1;
					notifyMsg.consultationId = chatMsg.consultantionId;
					currentConsultationId = chatMsg.consultantionId;
					ArrayList notifyList = new ArrayList();
					notifyList.add(notifyMsg);
					if (null != notificationHandle) {
						notificationHandle.show(context, notifyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the circle flag and sends the circle red-point action instead of the clinic ones.
	 * Lookups are keyed by sessionId rather than by consultation id.
	 */
	private void sendCircleNotify(Context context, IMChatMessageBeanV2 chatMsg) {
		EventTracker.setFlag(context, PrefKeys.CIRCLE_NEWS, true);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT_CIRCLE");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		ImDbManager db = ImDbManager.getInstance();
		if (null != db) {
			try {
				CircleInfo circle = db.getCircle(chatMsg.sessionId);
				if (circle != null) {
					MessageRecord msg = db.getLastMessage(chatMsg.sessionId);
					ChatNotifyMsg notifyMsg = new ChatNotifyMsg();
					notifyMsg.title = circle.name;
					if(TextUtils.isEmpty(notifyMsg.title))
						notifyMsg.title  = "[消息]";
					notifyMsg.content = msg.msg;
					notifyMsg.time = msg.time;
					notifyMsg.type = 2;
					notifyMsg.consultationId = chatMsg.consultantionId;
					notifyMsg.sessionId = chatMsg.sessionId;
					notifyMsg.groupName = circle.name;
					ArrayList notifyList = new ArrayList();
					notifyList.add(notifyMsg);
					if (null != notificationHandle) {
						notificationHandle.show(context, notifyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keyed by sender. The sender is also turned into a string for the last-message lookup, and
	 * contact details are copied so the notification can identify the person.
	 */
	private void sendPersonNotify(Context context, IMChatMessageBeanV2 chatMsg) {
		EventTracker.setFlag(context, PrefKeys.CIRCLE_NEWS, true);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT_CIRCLE");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		ImDbManager db = ImDbManager.getInstance();
		if (null != db) {
			try {
				ContactInfo contact = db.getContact(chatMsg.sender);
				if (contact != null) {
					MessageRecord msg = db.getLastMessage(chatMsg.sender + "");
					ChatNotifyMsg notifyMsg = new ChatNotifyMsg();
					notifyMsg.title = contact.name;
					if(TextUtils.isEmpty(notifyMsg.title))
						notifyMsg.title  = "[消息]";
					notifyMsg.content = msg.msg;
					notifyMsg.time = msg.time;
					notifyMsg.type = 3;
					notifyMsg.headPortrait = contact.headPortrait;
					notifyMsg.userName = contact.name;
					notifyMsg.voipId = contact.voipId;
					notifyMsg.userId = contact.userId + "";
					ArrayList notifyList = new ArrayList();
					notifyList.add(notifyMsg);
					if (null != notificationHandle) {
						notificationHandle.show(context, notifyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as sendCircleNotify except the type is 4, chosen for messages with msgType 103.
	 */
	private void sendCircleGroupNotify(Context context, IMChatMessageBeanV2 chatMsg) {
		EventTracker.setFlag(context, PrefKeys.CIRCLE_NEWS, true);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT_CIRCLE");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		ImDbManager db = ImDbManager.getInstance();
		if (null != db) {
			try {
				CircleInfo circle = db.getCircle(chatMsg.sessionId);
				if (circle != null) {
					MessageRecord msg = db.getLastMessage(chatMsg.sessionId);
					ChatNotifyMsg notifyMsg = new ChatNotifyMsg();
					notifyMsg.title = circle.name;
					if(TextUtils.isEmpty(notifyMsg.title))
						notifyMsg.title  = "[消息]";
					notifyMsg.content = msg.msg;
					notifyMsg.time = msg.time;
					notifyMsg.type = 4;
					notifyMsg.consultationId = chatMsg.consultantionId;
					notifyMsg.sessionId = chatMsg.sessionId;
					notifyMsg.groupName = circle.name;
					ArrayList notifyList = new ArrayList();
					notifyList.add(notifyMsg);
					if (null != notificationHandle) {
						notificationHandle.show(context, notifyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
