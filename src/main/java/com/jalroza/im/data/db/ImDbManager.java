/*
 * Keeps IM data in a local SQLite database with four tables: received message texts by session,
 * consultation titles by id, circle names by session and contacts by IM account. One shared
 * instance serves the app, and its read and write methods are synchronized on it, so they never
 * overlap. Saves add or replace rows, and lookups return a filled bean, or null when no row
 * matches.
 */
package com.jalroza.im.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalroza.im.ConsultationSession;
import com.jalroza.im.base.model.ContactInfo;
import com.jalroza.im.data.bean.CircleInfo;
import com.jalroza.im.data.bean.MessageRecord;
import com.ralsadex.mhs.android.tools.AppInfo;

/**
 * The IM data kept on the device: the received messages by session, the consultation sessions
 * (with the title of their notices), circles and contacts.
 */
public class ImDbManager extends SQLiteOpenHelper {

	private static ImDbManager instance;

	private ImDbManager(Context context) {
		super(context, "im.db", null, 1);
	}

	/** The database, or null before the app has a context. */
	public static synchronized ImDbManager getInstance() {
		// Stays null until AppInfo has an application context; after that the one instance is
		// created and reused.
		if (instance == null && AppInfo.appContext != null) {
			instance = new ImDbManager(AppInfo.appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The message table has no key, so the same text can be stored more than once;
		// getLastMessage breaks time ties by the implicit rowid.
		db.execSQL("CREATE TABLE message (sessionId TEXT, msg TEXT, time INTEGER)");
		// The session table is keyed by consultation id, so saveSession overwrites the title
		// stored for that id.
		db.execSQL("CREATE TABLE session (consultationId INTEGER PRIMARY KEY, title TEXT)");
		db.execSQL("CREATE TABLE circle (sessionId TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE contact (voipId TEXT PRIMARY KEY, userId INTEGER, name TEXT, headPortrait TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Adds a new row on each call, even for a repeated text.
	 */
	public synchronized void saveMessage(String sessionId, String msg, long time) {
		ContentValues cv = new ContentValues();
		cv.put("sessionId", sessionId);
		cv.put("msg", msg);
		cv.put("time", time);
		getWritableDatabase().insert("message", null, cv);
	}

	public synchronized void saveSession(long consultationId, String title) {
		ContentValues cv = new ContentValues();
		cv.put("consultationId", consultationId);
		cv.put("title", title);
		getWritableDatabase().replace("session", null, cv);
	}

	public synchronized ConsultationSession getConsultationSession(long consultationId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT title FROM session WHERE consultationId = ?",
				new String[] {String.valueOf(consultationId)});
		try {
			// When no title is saved for the id the result is null, not an empty session.
			if (!c.moveToFirst()) {
				return null;
			}
			ConsultationSession s = new ConsultationSession();
			s.consultationId = consultationId;
			s.title = c.getString(0);
			return s;
		} finally {
			c.close();
		}
	}

	/** The latest message of the session, or null. */
	public synchronized MessageRecord getLastMessage(String sessionId) {
		// Picks the newest row by time, and among equal times the later insert wins: rows with
		// time 100 at rowid 3 and 5 give rowid 5.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT msg, time FROM message WHERE sessionId = ? ORDER BY time DESC, rowid DESC LIMIT 1",
				new String[] {sessionId});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			MessageRecord r = new MessageRecord();
			r.sessionId = sessionId;
			r.msg = c.getString(0);
			r.time = c.getLong(1);
			return r;
		} finally {
			c.close();
		}
	}

	public synchronized CircleInfo getCircle(String sessionId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM circle WHERE sessionId = ?", new String[] {sessionId});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			CircleInfo circle = new CircleInfo();
			circle.sessionId = sessionId;
			circle.name = c.getString(0);
			return circle;
		} finally {
			c.close();
		}
	}

	public synchronized ContactInfo getContact(String voipId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT userId, name, headPortrait FROM contact WHERE voipId = ?",
				new String[] {voipId});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ContactInfo contact = new ContactInfo();
			contact.voipId = voipId;
			// Columns are read by their position in the SELECT: userId 0, name 1, headPortrait 2.
			contact.userId = c.getLong(0);
			contact.name = c.getString(1);
			contact.headPortrait = c.getString(2);
			return contact;
		} finally {
			c.close();
		}
	}
}
