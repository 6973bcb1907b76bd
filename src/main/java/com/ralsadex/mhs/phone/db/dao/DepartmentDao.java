package com.ralsadex.mhs.phone.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.phone.db.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the standard departments (table department: _id, name, parent_id, level; level 1 the
 * main departments, level 2 their sub-departments) of the local database DrugDao.DB_NAME. Without
 * the database or the table every query answers empty.
 */
public class DepartmentDao {

	private final Context context;

	public DepartmentDao(Context context) {
		this.context = context;
	}

	public List<DepartmentBean> listByLevel(Long level) {
		return query(context, "department", "level = ?", String.valueOf(level));
	}

	public List<DepartmentBean> listByParent(long parentId) {
		return query(context, "department", "parent_id = ?", String.valueOf(parentId));
	}

	/** The department with this id (none or one). */
	public List<DepartmentBean> findById(long id) {
		return query(context, "department", "_id = ?", String.valueOf(id));
	}

	/** The rows (_id, name, parent_id, level) of the table (department, or section for HospitalDao) that match, by id. */
	static List<DepartmentBean> query(Context context, String table, String where, String arg) {
		List<DepartmentBean> list = new ArrayList<DepartmentBean>();
		SQLiteDatabase db = DrugDao.open(context);
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery("SELECT _id, name, parent_id, level FROM " + table + " WHERE " + where + " ORDER BY _id",
					new String[] { arg });
			while (c.moveToNext()) {
				DepartmentBean bean = new DepartmentBean();
				bean.did = c.getLong(0);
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
