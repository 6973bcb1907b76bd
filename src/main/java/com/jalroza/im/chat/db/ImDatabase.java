package com.jalroza.im.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalroza.im.ImBaseMessage;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.android.tools.AppInfo;

import java.sql.SQLException;

/**
 * The IM messages of the chats kept on the device (sent and received, with their send status and
 * read mark) and one summary row per session: its consultation, latest text, unread count and time.
 */
public class ImDatabase extends SQLiteOpenHelper {

	private static ImDatabase instance;

	private ImDatabase(Context context) {
		super(context, "im_chat.db", null, 1);
	}

	/** The database (null before the app has a context). */
	public static synchronized ImDatabase getInstance() {
		if (instance == null && AppInfo.appContext != null) {
			instance = new ImDatabase(AppInfo.appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IM_MESSAGE (ID INTEGER PRIMARY KEY AUTOINCREMENT, MSGID TEXT, SESSIONID TEXT,"
				+ " CONVERSATIONID INTEGER, TYPE INTEGER, DIRECTION INTEGER, STATUS INTEGER, ISREAD INTEGER,"
				+ " CONTENT TEXT, FILEPATH TEXT, FILEURL TEXT, FILEEXT TEXT, DURATION INTEGER, SENDER TEXT,"
				+ " RECEIVER TEXT, EXTRA TEXT, CREATETIME INTEGER)");
		db.execSQL("CREATE TABLE IM_SESSION (SESSIONID TEXT PRIMARY KEY, CONVERSATIONID TEXT, TEXT TEXT,"
				+ " UNREAD INTEGER, TIME INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues values(ImBaseMessage m) {
		ContentValues cv = new ContentValues();
		cv.put("MSGID", m.msgId);
		cv.put("SESSIONID", m.sessionId);
		cv.put("CONVERSATIONID", m.conversationId);
		cv.put("TYPE", m.type);
		cv.put("DIRECTION", m.direction);
		cv.put("STATUS", m.status);
		cv.put("ISREAD", m.isRead);
		cv.put("CONTENT", m.content);
		cv.put("SENDER", m.sender);
		cv.put("RECEIVER", m.receiver);
		cv.put("EXTRA", m.extra);
		cv.put("CREATETIME", m.createTime);
		if (m instanceof ConsultEvent) {
			ConsultEvent e = (ConsultEvent) m;
			cv.put("FILEPATH", e.filePath);
			cv.put("FILEURL", e.fileUrl);
			cv.put("FILEEXT", e.fileExt);
			cv.put("DURATION", e.duration);
		}
		return cv;
	}

	/** Keeps a new message; its id becomes the row id. */
	public synchronized void insertMessage(ImBaseMessage message) throws SQLException {
		try {
			message.id = getWritableDatabase().insertOrThrow("IM_MESSAGE", null, values(message));
		} catch (android.database.SQLException e) {
			throw new SQLException(e);
		}
	}

	/** Writes the message over the row with its message id. */
	public synchronized void updateMessage(ImBaseMessage message) throws SQLException {
		updateMessageFields(message.msgId, values(message));
	}

	public synchronized boolean containsMessage(String msgId) {
		if (msgId == null) {
			return false;
		}
		Cursor c = getReadableDatabase().rawQuery("SELECT ID FROM IM_MESSAGE WHERE MSGID = ?", new String[] {msgId});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Sets columns (by their names, e.g. ISREAD) of the message with msgId. */
	public synchronized void updateMessageFields(String msgId, ContentValues values) throws SQLException {
		if (msgId == null) {
			return;
		}
		try {
			getWritableDatabase().update("IM_MESSAGE", values, "MSGID = ?", new String[] {msgId});
		} catch (android.database.SQLException e) {
			throw new SQLException(e);
		}
	}

	/** Sets the send status (1 sent, 2 failed) of the message with msgId. */
	public void updateSendStatus(String msgId, int status) throws SQLException {
		ContentValues cv = new ContentValues();
		cv.put("STATUS", status);
		updateMessageFields(msgId, cv);
	}

	public void setReadState(String msgId, int isRead) throws SQLException {
		ContentValues cv = new ContentValues();
		cv.put("ISREAD", isRead);
		updateMessageFields(msgId, cv);
	}

	public synchronized void deleteMessage(long id) throws SQLException {
		try {
			getWritableDatabase().delete("IM_MESSAGE", "ID = ?", new String[] {String.valueOf(id)});
		} catch (android.database.SQLException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Updates (or adds) the summary of a session: its consultation, the latest text (an empty text
	 * keeps the one there), the unread count (-1 keeps it, -2 adds one) and the time.
	 */
	public synchronized void updateSession(String sessionId, String conversationId, String text, int unread, long time)
			throws SQLException {
		if (sessionId == null) {
			return;
		}
		try {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.rawQuery("SELECT TEXT, UNREAD FROM IM_SESSION WHERE SESSIONID = ?", new String[] {sessionId});
			String oldText = null;
			int oldUnread = 0;
			try {
				if (c.moveToFirst()) {
					oldText = c.getString(0);
					oldUnread = c.getInt(1);
				}
			} finally {
				c.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("SESSIONID", sessionId);
			cv.put("CONVERSATIONID", conversationId);
			cv.put("TEXT", text == null || text.isEmpty() ? oldText : text);
			cv.put("UNREAD", unread == -1 ? oldUnread : unread == -2 ? oldUnread + 1 : unread);
			cv.put("TIME", time);
			db.replace("IM_SESSION", null, cv);
		} catch (android.database.SQLException e) {
			throw new SQLException(e);
		}
	}

}
