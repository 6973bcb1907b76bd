package com.ralsadex.mhs.phone.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the local medical database (drugs, diseases, symptoms, body parts and cities) that
 * EssentialDBUpgradeRunnable copies from the assets "db/drug.db" into the databases folder.
 * Without that file every query answers empty.
 */
public class DrugDao {

	public static final String DB_NAME = "drug.db";

	/** Section title of a drug's or disease's name in the attribute maps (first of R.array.*_attr). */
	public static final String NAME_ATTR = "名称";

	private final Context context;

	public DrugDao(Context context) {
		this.context = context;
	}

	/**
	 * A province of the city picker.
	 */
	public static class CityGroup {
		public Long id;
		public String name;
	}

	/**
	 * A city of the city picker.
	 */
	public static class CityItem {
		public Long id;
		public String name;
	}

	private SQLiteDatabase open() {
		return open(context);
	}

	/** The local database, read-only; null when it has not been copied yet. */
	static SQLiteDatabase open(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			return null;
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private static Long getLong(Cursor c, int i) {
		return c.isNull(i) ? null : Long.valueOf(c.getLong(i));
	}

	/******************************************************************
	 *                              Drugs.                            *
	 ******************************************************************/

	/**
	 * Drugs per generic drug, in the order of {@link #queryDrugCursor()}: group position (0, 1, ...)
	 * to its number of rows.
	 */
	public HashMap<Integer, Integer> querySectionMap() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		SQLiteDatabase db = open();
		if (db == null) {
			return map;
		}
		try {
			Cursor c = db.rawQuery("SELECT g._id, COUNT(d._id) FROM generic_drug g JOIN drug d ON d.genicid = g._id"
					+ " GROUP BY g._id ORDER BY g.letter, g.name, g._id", null);
			int position = 0;
			while (c.moveToNext()) {
				map.put(position++, c.getInt(1));
			}
			c.close();
		} finally {
			db.close();
		}
		return map;
	}

	public HashMap<Integer, Integer> getCategoryCounts() {
		return querySectionMap();
	}

	public HashMap<Integer, Integer> queryChildCounts() {
		return querySectionMap();
	}

	/**
	 * Every drug, grouped by generic drug in letter and name order: _id (drug id), genicid, name
	 * (generic name), vendor (maker), letter. The caller closes it.
	 */
	public Cursor queryDrugCursor() {
		final SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		Cursor c = db.rawQuery("SELECT d._id AS _id, g._id AS genicid, g.name AS name, d.company_name AS vendor, g.letter AS letter"
				+ " FROM drug d JOIN generic_drug g ON d.genicid = g._id ORDER BY g.letter, g.name, g._id, d._id", null);
		return new CursorWrapper(c) {
			@Override
			public void close() {
				super.close();
				db.close();
			}
		};
	}

	public Cursor queryAll() {
		return queryDrugCursor();
	}

	public DrugBean queryById(Long id) {
		SQLiteDatabase db = open();
		if (db == null || id == null) {
			return null;
		}
		DrugBean bean = null;
		try {
			Cursor c = db.rawQuery("SELECT _id, genicid, name, letter, company_id, company_name, alias_name FROM drug WHERE _id = ?",
					new String[] { String.valueOf(id) });
			if (c.moveToFirst()) {
				bean = new DrugBean();
				bean.id = getLong(c, 0);
				bean.genicid = getLong(c, 1);
				bean.name = c.getString(2);
				bean.letter = c.getString(3);
				bean.companyId = getLong(c, 4);
				bean.companyName = c.getString(5);
				bean.aliasName = c.getString(6);
			}
			c.close();
		} finally {
			db.close();
		}
		return bean;
	}

	/**
	 * Name and maker of a drug, or null when it is unknown.
	 */
	public String[] queryNameAndVendor(Long id) {
		DrugBean bean = queryById(id);
		return bean == null ? null : new String[] { bean.name, bean.companyName };
	}

	public String[] getDrugNames(long id) {
		return queryNameAndVendor(id);
	}

	/**
	 * Generic drugs whose name or alias contains the keyword, each with its drugs; pages start at 0.
	 */
	public List<DrugGroupBean> searchDrugs(String keyword, Long page, Long size) {
		List<DrugGroupBean> groups = new ArrayList<DrugGroupBean>();
		SQLiteDatabase db = open();
		if (db == null) {
			return groups;
		}
		try {
			String like = "%" + keyword + "%";
			Cursor c = db.rawQuery("SELECT DISTINCT g._id, g.name FROM generic_drug g JOIN drug d ON d.genicid = g._id"
					+ " WHERE g.name LIKE ? OR d.name LIKE ? OR d.alias_name LIKE ? ORDER BY g.letter, g.name LIMIT ? OFFSET ?",
					new String[] { like, like, like, String.valueOf(size), String.valueOf(page * size) });
			while (c.moveToNext()) {
				DrugGroupBean group = new DrugGroupBean();
				group.id = getLong(c, 0);
				group.name = c.getString(1);
				groups.add(group);
			}
			c.close();
			for (DrugGroupBean group : groups) {
				List<DrugGroupBean.DrugSimpleBean> drugs = new ArrayList<DrugGroupBean.DrugSimpleBean>();
				Cursor d = db.rawQuery("SELECT _id, name, company_id, company_name, alias_name FROM drug WHERE genicid = ? ORDER BY _id",
						new String[] { String.valueOf(group.id) });
				while (d.moveToNext()) {
					DrugGroupBean.DrugSimpleBean drug = new DrugGroupBean.DrugSimpleBean();
					drug.id = getLong(d, 0);
					drug.name = d.getString(1);
					drug.companyId = getLong(d, 2);
					drug.companyName = d.getString(3);
					drug.aliasName = d.getString(4);
					drugs.add(drug);
				}
				d.close();
				group.drugSimpleList = drugs.toArray(new DrugGroupBean.DrugSimpleBean[drugs.size()]);
			}
		} finally {
			db.close();
		}
		return groups;
	}

	/**
	 * A drug's name (under {@link #NAME_ATTR}) and its attribute sections.
	 */
	public Map<String, String> queryDrugInfo(Long drugId) {
		return queryAttributes("SELECT name FROM drug WHERE _id = ?",
				"SELECT attr, value FROM drug_attr WHERE drug_id = ? ORDER BY seq", drugId);
	}

	/******************************************************************
	 *                             Diseases.                          *
	 ******************************************************************/

	private List<DrugIndexBean> queryDiseases(String where, String[] args, String limit) {
		List<DrugIndexBean> list = new ArrayList<DrugIndexBean>();
		SQLiteDatabase db = open();
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery("SELECT _id, letter, name, detail FROM disease" + where + " ORDER BY letter, name" + limit, args);
			while (c.moveToNext()) {
				DrugIndexBean bean = new DrugIndexBean();
				bean.did = getLong(c, 0);
				bean.letter = c.getString(1);
				bean.name = c.getString(2);
				bean.detail = c.getString(3);
				list.add(bean);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * Every disease, A to Z.
	 */
	public List<DrugIndexBean> getDiseaseIndex() {
		return queryDiseases("", null, "");
	}

	/**
	 * Diseases with exactly this name.
	 */
	public List<DrugIndexBean> searchByName(String name) {
		return queryDiseases(" WHERE name = ?", new String[] { name }, "");
	}

	/**
	 * Diseases whose name contains the keyword; pages start at 0.
	 */
	public List<DrugIndexBean> searchDiseases(String keyword, Long page, Long size) {
		return queryDiseases(" WHERE name LIKE ?", new String[] { "%" + keyword + "%" },
				" LIMIT " + size.longValue() + " OFFSET " + (page.longValue() * size.longValue()));
	}

	/**
	 * A disease's name (under {@link #NAME_ATTR}) and its attribute sections.
	 */
	public Map<String, String> getDiseaseMap(Long diseaseId) {
		return queryAttributes("SELECT name FROM disease WHERE _id = ?",
				"SELECT attr, value FROM disease_attr WHERE disease_id = ? ORDER BY seq", diseaseId);
	}

	private Map<String, String> queryAttributes(String nameSql, String attrSql, Long id) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		SQLiteDatabase db = open();
		if (db == null || id == null) {
			return map;
		}
		try {
			String[] args = new String[] { String.valueOf(id) };
			Cursor c = db.rawQuery(nameSql, args);
			if (c.moveToFirst()) {
				map.put(NAME_ATTR, c.getString(0));
				Cursor a = db.rawQuery(attrSql, args);
				while (a.moveToNext()) {
					map.put(a.getString(0), a.getString(1));
				}
				a.close();
			}
			c.close();
		} finally {
			db.close();
		}
		return map;
	}

	/******************************************************************
	 *                       Symptoms and parts.                      *
	 ******************************************************************/

	/**
	 * Id of the body part with this name, or null.
	 */
	public Long getPartId(String part) {
		SQLiteDatabase db = open();
		if (db == null || part == null) {
			return null;
		}
		Long id = null;
		try {
			Cursor c = db.rawQuery("SELECT _id FROM body_part WHERE name = ?", new String[] { part });
			if (c.moveToFirst()) {
				id = getLong(c, 0);
			}
			c.close();
		} finally {
			db.close();
		}
		return id;
	}

	/**
	 * Symptoms grouped by body part name, in part order. A sex (true male) keeps the symptoms of
	 * both sexes and of that sex; parts, when given, keep only those parts.
	 */
	public Map<String, List<SymptomBean>> getSymptomsByGroup(Boolean male, String... parts) {
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<String> args = new ArrayList<String>();
		if (male != null) {
			where.append(" AND s.sex IN (0, ?)");
			args.add(male.booleanValue() ? "1" : "2");
		}
		if (parts != null && parts.length > 0) {
			where.append(" AND p.name IN (");
			for (int i = 0; i < parts.length; i++) {
				where.append(i == 0 ? "?" : ", ?");
				args.add(parts[i]);
			}
			where.append(")");
		}
		Map<String, List<SymptomBean>> map = new LinkedHashMap<String, List<SymptomBean>>();
		for (SymptomBean bean : querySymptoms(where.toString(), args)) {
			List<SymptomBean> list = map.get(bean.part);
			if (list == null) {
				list = new ArrayList<SymptomBean>();
				map.put(bean.part, list);
			}
			list.add(bean);
		}
		return map;
	}

	public Map<String, List<SymptomBean>> querySymptomsByPart(Boolean male) {
		return getSymptomsByGroup(male);
	}

	/**
	 * Symptoms of a body part for a sex and an age (either may be null).
	 */
	public List<SymptomBean> findSymptoms(Boolean male, String part, Integer age) {
		StringBuilder where = new StringBuilder(" WHERE p.name = ?");
		List<String> args = new ArrayList<String>();
		args.add(part);
		if (male != null) {
			where.append(" AND s.sex IN (0, ?)");
			args.add(male.booleanValue() ? "1" : "2");
		}
		if (age != null && age.intValue() >= 0) {
			where.append(" AND s.min_age <= ? AND s.max_age >= ?");
			args.add(String.valueOf(age));
			args.add(String.valueOf(age));
		}
		return querySymptoms(where.toString(), args);
	}

	private List<SymptomBean> querySymptoms(String where, List<String> args) {
		List<SymptomBean> list = new ArrayList<SymptomBean>();
		SQLiteDatabase db = open();
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery("SELECT s._id, s.name, p.name FROM symptom s JOIN body_part p ON s.part_id = p._id" + where
					+ " ORDER BY p._id, s._id", args.toArray(new String[args.size()]));
			while (c.moveToNext()) {
				SymptomBean bean = new SymptomBean();
				bean.sid = getLong(c, 0);
				bean.symptom = c.getString(1);
				bean.part = c.getString(2);
				list.add(bean);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/******************************************************************
	 *                              Cities.                           *
	 ******************************************************************/

	/**
	 * Provinces, in order.
	 */
	public List<CityGroup> loadGroups() {
		List<CityGroup> list = new ArrayList<CityGroup>();
		SQLiteDatabase db = open();
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery("SELECT _id, name FROM province ORDER BY _id", null);
			while (c.moveToNext()) {
				CityGroup group = new CityGroup();
				group.id = getLong(c, 0);
				group.name = c.getString(1);
				list.add(group);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * Cities of every province, by province id.
	 */
	public Map<Long, List<CityItem>> loadChildrenMap() {
		Map<Long, List<CityItem>> map = new HashMap<Long, List<CityItem>>();
		SQLiteDatabase db = open();
		if (db == null) {
			return map;
		}
		try {
			Cursor c = db.rawQuery("SELECT _id, name, province_id FROM city ORDER BY province_id, _id", null);
			while (c.moveToNext()) {
				CityItem item = new CityItem();
				item.id = getLong(c, 0);
				item.name = c.getString(1);
				Long provinceId = getLong(c, 2);
				List<CityItem> list = map.get(provinceId);
				if (list == null) {
					list = new ArrayList<CityItem>();
					map.put(provinceId, list);
				}
				list.add(item);
			}
			c.close();
		} finally {
			db.close();
		}
		return map;
	}

	/**
	 * Cities whose name contains the text.
	 */
	public List<CityItem> searchCities(String text) {
		return queryCities("SELECT _id, name FROM city WHERE name LIKE ? ORDER BY _id", "%" + text + "%");
	}

	/**
	 * Cities that a located city name (such as "深圳市") names, for an exact match by the caller.
	 */
	public List<CityItem> findCities(String locatedCity) {
		return queryCities("SELECT _id, name FROM city WHERE ? LIKE name || '%' ORDER BY _id", locatedCity);
	}

	private List<CityItem> queryCities(String sql, String arg) {
		List<CityItem> list = new ArrayList<CityItem>();
		SQLiteDatabase db = open();
		if (db == null) {
			return list;
		}
		try {
			Cursor c = db.rawQuery(sql, new String[] { arg });
			while (c.moveToNext()) {
				CityItem item = new CityItem();
				item.id = getLong(c, 0);
				item.name = c.getString(1);
				list.add(item);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}
}
