package com.ralsadex.mhs.phone.db.dao;

import android.content.Context;

import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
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
		for (DepartmentBean row : DepartmentDao.query(context, "section", where, arg)) {
			SectionBean bean = new SectionBean();
			bean.id = row.did;
			bean.name = row.name;
			bean.parentId = row.parentId;
			bean.level = row.level;
			list.add(bean);
		}
		return list;
	}
}
