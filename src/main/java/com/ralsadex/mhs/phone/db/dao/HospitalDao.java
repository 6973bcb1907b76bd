package com.ralsadex.mhs.phone.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.phone.db.bean.SectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hospitals and their departments for the doctor search filter (table section: _id,
 * name, parent_id, level; level 1 the hospitals, level 2 a hospital's departments) of the local
 * database DrugDao.DB_NAME. Without the database or the table every query answers empty.
 */
public class HospitalDao {

	private final Context context;

	public HospitalDao(Context context) {
		this.context = context;
	}

	public List<SectionBean> listByLevel(Long level) {
		return query("level = ?", String.valueOf(level));
	}

	public List<SectionBean> listByParent(long parentId) {
		return query("parent_id = ?", String.valueOf(parentId));
	}

	private List<SectionBean> query(String where, String arg) {
		List<SectionBean> list = new ArrayList<SectionBean>();
		SQLiteDatabase db = DrugDao.open(context);
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery("SELECT _id, name, parent_id, level FROM section WHERE " + where + " ORDER BY _id",
					new String[] { arg });
			while (c.moveToNext()) {
				SectionBean bean = new SectionBean();
				bean.id = c.getLong(0);
				bean.name = c.getString(1);
				bean.parentId = c.getLong(2);
				bean.level = c.getLong(3);
				list.add(bean);
			}
			c.close();
		} catch (SQLException e) {
			list.clear();
		} finally {
			db.close();
		}
		return list;
	}
}
