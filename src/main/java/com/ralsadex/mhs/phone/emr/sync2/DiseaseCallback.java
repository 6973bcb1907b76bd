/*
 * Stores the downloaded disease courses of mapped members and then posts
 * MSG_DOWNLOAD_DISEASE_DETAILS; a null or empty response posts MSG_ALL_DONE instead. Each course
 * gets its own transaction, opened on the shared owner.dao and reused by the disease DAO, so a
 * failing course is printed and rolled back without stopping the others.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser;

/**
 * 疾病历程的获取与保存. 
 */
class DiseaseCallback extends ResponseCallback<CourseJsonParser.CourseListParser> {

	final EmrSync owner;

	DiseaseCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status, CourseJsonParser.CourseListParser parser) {
		if (null == parser) {
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
			return;
		}

		EMR.Disease[] courses = parser.courses;
		if (null != courses && courses.length > 0) {
			owner.dao = new IdMgDao(owner.context);
			DiseaseDao dao = new DiseaseDao(owner.context);

			for (int i = 0; i < courses.length; i++) {
				// The status field holds the server member id; courses of members not in memberIds
				// are skipped, and the rest get the local member id.
				if(!owner.memberIds.containsKey(courses[i].status)) {
					continue;
				}
				courses[i].status = owner.memberIds.get(courses[i].status);

				try {
					SQLiteDatabase db = owner.dao.beginTransaction();
					dao.setDatabase(db);
					EMR.Disease entity = dao.findByServerId(courses[i].serverId);
					if (null != entity) {
						// An existing course is overwritten only if it has no local time or the
						// server's time is strictly newer.
						if (entity.updateTime == null
								|| courses[i].updateTime != null
										&& entity.updateTime < courses[i].updateTime) {
							entity.summary = courses[i].summary;
							entity.grade = courses[i].grade;
							entity.updateTime = courses[i].updateTime;
							entity.title = courses[i].title;
							entity.sync = courses[i].sync;
							dao.updateStatusAndDoctor(entity);
						}
					} else {
						int id = owner.dao.bumpMaxId("disease");
						if (id > 0) {
							courses[i].category = id;
							dao.insert(courses[i]);
						}
						// Only courses new to the local store enter diseaseIds, so DetailCallback
						// saves details for them alone.
						owner.diseaseIds.put(courses[i].serverId, id);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					owner.dao.endTransaction();
				}
			}
			Logger.d(owner.tag, "diseaseIdsMapping=" + String.valueOf(owner.diseaseIds));
			owner.handler.obtainMessage(EmrSync.MSG_DOWNLOAD_DISEASE_DETAILS).sendToTarget();
		} else {
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
		}
	}
}
