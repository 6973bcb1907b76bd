package com.ralsadex.mhs.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;

import java.util.List;

/**
 * The user's system messages (table message: _id, userId, type, status, mid, msg, time, extraData):
 * consult transfers to agree or reject (TYPE_CONSULT, mid the consult id), service orders
 * (TYPE_SERVICE, mid the order id, extraData JSON with serviceType) and archives (TYPE_ARCHIVE).
 * getInstance, loadAll, saveAll and getLastReplyId read and write the feedback conversation,
 * which FeedbackDao keeps.
 */
public class MessageDao extends SQLiteOpenHelper {

	public static final int TYPE_CONSULT = 1;
	public static final int TYPE_SERVICE = 2;
	public static final int TYPE_ARCHIVE = 3;

	public static final int STATUS_PENDING = 0;
	public static final int STATUS_AGREED = 1;
	public static final int STATUS_REJECTED = 2;
	public static final int STATUS_READ = 3;

	private static final String DB_NAME = "message.db";
	private static final String TABLE = "message";

	private static MessageDao instance;

	private final Context context;

	public MessageDao(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MessageDao getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, type INTEGER, status INTEGER,"
				+ " mid INTEGER, msg TEXT, time INTEGER, extraData TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The user's messages, newest first. */
	public Cursor queryByUser(Long userId) {
		return getReadableDatabase().query(TABLE, null, "userId = ?", new String[] {"" + userId}, null, null, "time DESC, _id DESC");
	}

	public int updateStatusById(long id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		return getWritableDatabase().update(TABLE, v, "_id = ?", new String[] {"" + id});
	}

	/** Sets the status of every message about the consult cid. */
	public int updateStatusByCid(long cid, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		return getWritableDatabase().update(TABLE, v, "mid = ? AND type = ?", new String[] {"" + cid, "" + TYPE_CONSULT});
	}

	public int delete(long id) {
		return getWritableDatabase().delete(TABLE, "_id = ?", new String[] {"" + id});
	}

	public List<FeedbackMessage> loadAll() {
		return FeedbackDao.getInstance(context).loadAll();
	}

	public boolean saveAll(List<FeedbackMessage> list) {
		return FeedbackDao.getInstance(context).saveAll(list);
	}

	public String getLastReplyId() {
		return FeedbackDao.getInstance(context).getLastReplyId();
	}
}
