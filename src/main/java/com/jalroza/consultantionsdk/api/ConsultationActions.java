package com.jalroza.consultantionsdk.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.jalroza.consultantionsdk.im.model.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Local bookkeeping of the inbox: unread counts of consultations and the bulletins (messages sent
 * to all users; their inbox row has the negative user id). A deleted bulletin stays known, so it
 * does not come back.
 */
public class ConsultationActions {

	/** Sets the unread count of a consultation (or, for a negative id, of the bulletins). */
	public static void updateUnread(long consultationId, int count) {
		ContentValues values = new ContentValues();
		values.put("unReadNum", count);
		ConsultationDb.getInstance().update(consultationId, values);
	}

	public static void setUnreadCount(long consultationId, int count) {
		updateUnread(consultationId, count);
	}

	/** Keeps a bulletin for the user. */
	public static void addBulletin(long userId, ImMessage msg) {
		ContentValues cv = new ContentValues();
		cv.put("messageId", msg.messageId);
		cv.put("userId", userId);
		cv.put("time", msg.sendTime);
		cv.put("isRead", msg.isRead);
		cv.put("json", new Gson().toJson(msg));
		db().replace("bulletin", null, cv);
	}

	/** The user's bulletins, newest first. */
	public static List<ImMessage> getBulletins(long userId) {
		List<ImMessage> list = new ArrayList<ImMessage>();
		Cursor c = db().query("bulletin", new String[] {"json", "isRead"}, "userId=? AND deleted=0",
				new String[] {String.valueOf(userId)}, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				ImMessage msg = new Gson().fromJson(c.getString(0), ImMessage.class);
				msg.isRead = c.getInt(1);
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Whether the user has had this bulletin (deleted or not). */
	public static boolean hasBulletin(long userId, long messageId) {
		Cursor c = db().query("bulletin", new String[] {"messageId"}, "userId=? AND messageId=?",
				new String[] {String.valueOf(userId), String.valueOf(messageId)}, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Deletes one bulletin (by message id) or, for a negative user id, all of that user's. */
	public static void removeBulletin(long id) {
		setFlag(id, "deleted");
	}

	/** Marks one bulletin (by message id) or, for a negative user id, all of that user's as read. */
	public static void markAsRead(long id) {
		setFlag(id, "isRead");
	}

	/** Sets column to 1 on one bulletin (by message id) or, for a negative user id, on all of that user's. */
	private static void setFlag(long id, String column) {
		ContentValues cv = new ContentValues();
		cv.put(column, 1);
		if (id < 0) {
			db().update("bulletin", cv, "userId=?", new String[] {String.valueOf(-id)});
		} else {
			db().update("bulletin", cv, "messageId=?", new String[] {String.valueOf(id)});
		}
	}

	private static SQLiteDatabase db() {
		return ConsultationDb.getInstance().getWritableDatabase();
	}
}
