package com.jalroza.consultantionsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.android.tools.AppInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The consultations kept on the device (those the user started here, and group consultations):
 * one row per consultation, its record as JSON. Once the server has listed a consultation, the
 * inbox takes it from the server's list, so the cached list leaves it out.
 */
public class ConsultationDb extends SQLiteOpenHelper {

	private static final String TABLE = "consultation";
	private static ConsultationDb instance;
	private final Gson gson = new Gson();

	private ConsultationDb(Context context) {
		super(context, "consultation.db", null, 1);
	}

	public static synchronized ConsultationDb getInstance() {
		if (instance == null) {
			instance = new ConsultationDb(AppInfo.appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, userId INTEGER, time INTEGER, listed INTEGER DEFAULT 0, json TEXT)");
		db.execSQL("CREATE TABLE bulletin (messageId INTEGER, userId INTEGER, time INTEGER, isRead INTEGER, deleted INTEGER DEFAULT 0, json TEXT, PRIMARY KEY (messageId, userId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds or replaces a consultation. */
	public synchronized void save(ConsultMessage msg) {
		ContentValues cv = new ContentValues();
		cv.put("listed", isListed(msg.id) ? 1 : 0);
		cv.put("id", msg.id);
		cv.put("userId", msg.userId);
		cv.put("time", msg.recentMessageTime > 0 ? msg.recentMessageTime : msg.createTime);
		cv.put("json", gson.toJson(msg));
		getWritableDatabase().replace(TABLE, null, cv);
	}

	public synchronized ConsultMessage get(long id) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"json"}, "id=?", new String[] {String.valueOf(id)},
				null, null, null);
		try {
			return c.moveToFirst() ? gson.fromJson(c.getString(0), ConsultMessage.class) : null;
		} finally {
			c.close();
		}
	}

	/** The consultation with this id when it belongs to userId, or null. */
	public ConsultMessage getConsultation(long userId, String id) {
		ConsultMessage msg = get(Long.parseLong(id));
		return msg != null && msg.userId == userId ? msg : null;
	}

	/** The user's consultations the server has not listed, latest first. */
	public synchronized ArrayList<ConsultMessage> getConversations(long userId) {
		ArrayList<ConsultMessage> list = new ArrayList<ConsultMessage>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"json"}, "userId=? AND listed=0",
				new String[] {String.valueOf(userId)}, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				list.add(gson.fromJson(c.getString(0), ConsultMessage.class));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The server lists these consultations now: the cached list leaves them out. */
	public synchronized void markListed(java.util.List<ConsultMessage> fromServer) {
		ContentValues cv = new ContentValues();
		cv.put("listed", 1);
		for (ConsultMessage msg : fromServer) {
			getWritableDatabase().update(TABLE, cv, "id=?", new String[] {String.valueOf(msg.id)});
		}
	}

	private boolean isListed(long id) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"listed"}, "id=?", new String[] {String.valueOf(id)},
				null, null, null);
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	/** Sets the given fields (names of ConsultMessage; "groupId" is groupID) of one consultation. */
	public synchronized void update(long id, ContentValues values) {
		ConsultMessage msg = get(id);
		if (msg == null) {
			return;
		}
		JsonObject json = gson.toJsonTree(msg).getAsJsonObject();
		for (Map.Entry<String, Object> e : values.valueSet()) {
			String key = "groupId".equals(e.getKey()) ? "groupID" : e.getKey();
			Object v = e.getValue();
			JsonElement value = v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: v == null ? null : new JsonPrimitive(v.toString());
			json.add(key, value);
		}
		save(gson.fromJson(json, ConsultMessage.class));
	}

	public void update(String id, ContentValues values) {
		update(Long.parseLong(id), values);
	}

	public void updateConsult(String id, ContentValues values) {
		update(id, values);
	}

	public void updateConsultation(String id, ContentValues values) {
		update(id, values);
	}

	public synchronized void deleteConversation(String id) {
		getWritableDatabase().delete(TABLE, "id=?", new String[] {id});
	}
}
