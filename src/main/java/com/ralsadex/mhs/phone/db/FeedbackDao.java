/*
 * Keeps the feedback conversation in a single table of feedback.db, behind one shared helper.
 * insertMessages and saveAll set the generated row ids on the messages passed in. saveAll adds
 * only replies it does not already hold. values and read both follow the column order of COLUMNS,
 * so they must change together with onCreate.
 */
package com.ralsadex.mhs.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback conversation: the user's own messages (status 0 sent, 2 failed) and the replies
 * fetched from the server (status 1, createTime holding the reply id). title holds the time in
 * milliseconds, which orders the conversation.
 */
public class FeedbackDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "feedback.db";
	private static final String TABLE = "feedback";
	/**
	 * The column order matters: read takes each field by its index in this array.
	 */
	private static final String[] COLUMNS = {"_id", "title", "contact", "address", "name", "images", "type", "status", "createTime", "reply"};

	/**
	 * Shared across the process. getInstance is synchronized and passes the application context,
	 * so no activity is held.
	 */
	private static FeedbackDao instance;

	private FeedbackDao(Context context) {
		// The version is 1 and onUpgrade is empty, so the table stays as onCreate made it.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized FeedbackDao getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, contact TEXT, address TEXT, name TEXT,"
				+ " images TEXT, type INTEGER, status INTEGER, createTime INTEGER, reply TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the messages and gives each its new id. */
	public boolean insertMessages(List<FeedbackMessage> list) {
		SQLiteDatabase db = getWritableDatabase();
		boolean ok = true;
		// The inserts run without a transaction, so each row commits on its own. A message whose
		// insert fails keeps its previous id, and the result becomes false.
		for (FeedbackMessage m : list) {
			long id = db.insert(TABLE, null, values(m));
			if (id < 0) {
				ok = false;
			} else {
				m.setId(id);
			}
		}
		return ok;
	}

	/** Adds the replies not stored yet (same reply id); true when all went in. */
	public boolean saveAll(List<FeedbackMessage> list) {
		SQLiteDatabase db = getWritableDatabase();
		boolean ok = true;
		db.beginTransaction();
		try {
			for (FeedbackMessage m : list) {
				// A reply counts as stored when a status-1 row has the same createTime. Because
				// the inserts run in the same transaction, a second message in one list with the
				// same createTime is also skipped.
				Cursor c = db.query(TABLE, new String[] {"_id"}, "status = 1 AND createTime = ?", new String[] {"" + m.getCreateTime()}, null, null, null);
				boolean exists = c.moveToFirst();
				c.close();
				if (!exists) {
					long id = db.insert(TABLE, null, values(m));
					ok &= id >= 0;
					// A failed insert returns -1, so that message gets id -1.
					m.setId(id);
				}
			}
			// The transaction commits even when some inserts failed; ok is what reports those
			// failures.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ok;
	}

	public FeedbackMessage getById(long id) {
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "_id = ?", new String[] {"" + id}, null, null, null);
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	public boolean updateStatus(long id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		return getWritableDatabase().update(TABLE, v, "_id = ?", new String[] {"" + id}) > 0;
	}

	/** The whole conversation, oldest first. */
	public List<FeedbackMessage> loadAll() {
		List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
		// Casting the title sorts the millisecond strings as numbers, so "9" comes before "10".
		// Rows with equal times keep their insertion order through _id.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "CAST(title AS INTEGER), _id");
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The id of the newest stored reply, or "-1" when there is none. */
	public String getLastReplyId() {
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(createTime) FROM " + TABLE + " WHERE status = 1", null);
		try {
			// MAX gives one row that holds NULL when there are no replies, so the null check is
			// what yields "-1".
			return c.moveToFirst() && !c.isNull(0) ? "" + c.getLong(0) : "-1";
		} finally {
			c.close();
		}
	}

	private static ContentValues values(FeedbackMessage m) {
		ContentValues v = new ContentValues();
		v.put("title", m.getTitle());
		v.put("contact", m.getContact());
		v.put("address", m.getAddress());
		v.put("name", m.getName());
		v.put("images", m.getImages());
		v.put("type", m.getType());
		v.put("status", m.getStatus());
		v.put("createTime", m.getCreateTime());
		v.put("reply", m.getReply());
		return v;
	}

	private static FeedbackMessage read(Cursor c) {
		FeedbackMessage m = new FeedbackMessage();
		m.setId(c.getLong(0));
		m.setTitle(c.getString(1));
		m.setContact(c.getString(2));
		m.setAddress(c.getString(3));
		m.setName(c.getString(4));
		m.setImages(c.getString(5));
		m.setType(c.getInt(6));
		m.setStatus(c.getInt(7));
		m.setCreateTime(c.getLong(8));
		m.setReply(c.getString(9));
		return m;
	}
}
