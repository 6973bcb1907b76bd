/*
 * Saves the detail records of disease courses downloaded in a batch: symptoms, diagnoses and
 * treatments, each group in its own transaction. Attachments and treatment drugs are written
 * through DAOs rebound to that same database. Every record is linked to a local disease by looking
 * up its server disease id in owner.diseaseIds, which DiseaseCallback fills, and unmapped records
 * are dropped. Each call, even for a null response, adds one to the shared pendingCount, and the
 * call that brings it to total posts MSG_DOWNLOAD_ATTACHMENTS.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser;

/**
 * 疾病历程详情的获取与保存. 
 */
class DetailCallback extends ResponseCallback<CourseJsonParser.CourseDetailParser> {

	final EmrSync owner;
	final int total;

	DetailCallback(EmrSync parent, int count) {
		owner = parent;
		total = count;
	}

	@Override
	public void onResult(Integer status, CourseJsonParser.CourseDetailParser result) {
		if (null != result) {
			SQLiteDatabase db;

			AttachmentDao attmdao = new AttachmentDao(owner.context);
			if (null != result.descriptions) {
				SymptomDao dao = new SymptomDao(owner.context);
				db = dao.beginTransaction();
				// Binding the attachment DAO to this transaction's database makes the attachment
				// rows commit or roll back together with their symptoms.
				attmdao.setDatabase(db);
				for (int i = 0; i < result.descriptions.length; i++) {
					if(owner.diseaseIds.containsKey(result.descriptions[i].number)) {
						result.descriptions[i].number = owner.diseaseIds.get(result.descriptions[i].number);
					} else {
						continue;
					}
					long rid = dao.insert(result.descriptions[i]);
					if (null != result.descriptions[i].entries) {
						for (int j = 0; j < result.descriptions[i].entries.length; j++) {
							// The row id returned by the insert becomes the attachment's owner id,
							// narrowed to int.
							result.descriptions[i].entries[j].ownerId = (int) rid;
							attmdao.insert(result.descriptions[i].entries[j]);
						}
					}
				}
				db.setTransactionSuccessful();
				dao.endTransaction();
			}

			if (null != result.diagnoses) {
				DiagnoseDao dao = new DiagnoseDao(owner.context);
				db = dao.beginTransaction();
				attmdao.setDatabase(db);
				for (int i = 0; i < result.diagnoses.length; i++) {
					if(owner.diseaseIds.containsKey(result.diagnoses[i].index)) {
						result.diagnoses[i].index = owner.diseaseIds.get(result.diagnoses[i].index);
					} else {
						continue;
					}
					long rid = dao.insert(result.diagnoses[i]);
					if (null != result.diagnoses[i].entries) {
						for (int j = 0; j < result.diagnoses[i].entries.length; j++) {
							result.diagnoses[i].entries[j].ownerId = (int) rid;
							attmdao.insert(result.diagnoses[i].entries[j]);
						}
					}
				}
				db.setTransactionSuccessful();
				dao.endTransaction();
			}

			if (null != result.cures) {
				IdMgDao dao = new IdMgDao(owner.context);
				TreatmentDao cuDao = new TreatmentDao(owner.context);
				TreatmentDrugDao drgDao = new TreatmentDrugDao(owner.context);
				// The id DAO opens the transaction, and the treatment, drug and attachment DAOs
				// are all pointed at its database.
				db = dao.beginTransaction();
				cuDao.setDatabase(db);
				attmdao.setDatabase(db);
				drgDao.setDatabase(db);
				for (int i = 0; i < result.cures.length; i++) {
					if(owner.diseaseIds.containsKey(result.cures[i].count)) {
						result.cures[i].count = owner.diseaseIds.get(result.cures[i].count);
					} else {
						continue;
					}
					// A local treatment id is taken from the id counter; when it is not positive,
					// the cure and all its drugs and attachments are skipped.
					int treatId = dao.bumpMaxId("treatment");
					if (treatId > 0) {
						result.cures[i].total = treatId;
						long rid = cuDao.insert(result.cures[i]);
						if (null != result.cures[i].treatments) {
							for (int j = 0; j < result.cures[i].treatments.length; j++) {
								result.cures[i].treatments[j].typeCode = (int) rid;
								drgDao.insert(result.cures[i].treatments[j]);
							}
						}
						if (null != result.cures[i].diagnoses) {
							for (int j = 0; j < result.cures[i].diagnoses.length; j++) {
								result.cures[i].diagnoses[j].ownerId = (int) rid;
								attmdao.insert(result.cures[i].diagnoses[j]);
							}
						}
					}
				}
				db.setTransactionSuccessful();
				dao.endTransaction();
			}
		}

		// For example, with total 4 and the count at 3, this call makes it 4 and starts the
		// attachment download.
		owner.pendingCount++;
		if (owner.pendingCount >= total) {
			owner.handler.obtainMessage(EmrSync.MSG_DOWNLOAD_ATTACHMENTS)
					.sendToTarget();
		}
	}
}
