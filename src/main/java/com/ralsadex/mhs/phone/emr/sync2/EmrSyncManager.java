/*
 * Uploads one local member's unsynced EMR data to the server, rewriting each record's local
 * foreign key to the matching server ID before sending. runTask checks the member ID and starts
 * IdMappingTask, which reads the member, its already-synced diseases and their symptoms, diagnoses
 * and treatments from the local DAOs off the UI thread, fills the five ID maps, and then posts
 * MSG_ID_MAPPING_DONE. Most upload methods follow one pattern: read unsynced rows through a DAO,
 * translate a key through a map, pass the rows to SyncRequester with a callback, and post a stage
 * message to uiHandler. The maps and pendingCount are instance state shared by all stages, so the
 * mapping step must finish before any upload that depends on it.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;
import com.ralsadex.mhs.phone.emr.db.AllergyDao;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.BmiDao;
import com.ralsadex.mhs.phone.emr.db.BpDao;
import com.ralsadex.mhs.phone.emr.db.CheckupDao;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.GlucoseDao;
import com.ralsadex.mhs.phone.emr.db.HabitDao;
import com.ralsadex.mhs.phone.emr.db.MedicineDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.emr.db.VaccineDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.network.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EMR数据同步管理类。
 * 
 * 从本地数据库中查找未同步的EMR记录，将本地ID转换为服务器ID后上传到服务器。
 * 各阶段完成后通过消息通知 {@link #uiHandler} 进入下一阶段。
 */
public class EmrSyncManager extends NetworkTask {
	/**
	 * 消息类型-ID映射表建立完成
	 */
	public static final int MSG_ID_MAPPING_DONE = 1;

	// 数据同步子任务完成
	public static final int MSG_UPLOAD_MEMBER_DONE = 2;
	public static final int MSG_UPLOAD_PORTRAIT_DONE = 3;
	public static final int MSG_UPLOAD_HABITS_DONE = 4;
	public static final int MSG_UPLOAD_BMI_DONE = 5;
	public static final int MSG_UPLOAD_GLUCOSE_DONE = 6;
	public static final int MSG_UPLOAD_BLOOD_PRESSURE_DONE = 7;
	public static final int MSG_UPLOAD_ALLERGY_DONE = 8;
	public static final int MSG_UPLOAD_VACCINE_DONE = 9;
	public static final int MSG_UPLOAD_MEASUREMENT_DONE = 10;

	/**
	 * arg1 of this message carries a local disease ID; uploadDiseases posts one such message per
	 * disease already present in diseaseIdMap.
	 */
	public static final int MSG_UPLOAD_DISEASE_DONE = 11;// 病历提交完成
	/**
	 * This message and the next carry the local course ID in arg1 and 0 in arg2, both posted by
	 * uploadAttachmentsByType.
	 */
	public static final int MSG_UPLOAD_SYMPTOM_ATTACHMENTS_DONE = 12;
	public static final int MSG_UPLOAD_DIAGNOSE_ATTACHMENTS_DONE = 13;
	public static final int MSG_UPLOAD_RECORD_TYPE1 = 14;
	public static final int MSG_UPLOAD_COURSE_RECORDS_DONE = 15;
	public static final int MSG_UPLOAD_MEDICINE_DONE = 16;

	/**
	 * Posted when the member ID is invalid, when a member has no synced diseases, after
	 * attachments of record type 3, and for an unknown record type.
	 */
	public static final int MSG_UPLOAD_DONE = 20;

	/** 消息处理器 */
	Handler uiHandler = new SyncHandler2(this);
	/** 网络请求对象 */
	SyncRequester apiClient = null;

	/** 成员ID映射表，key为本地ID，value为服务器端ID */
	Map<Integer, Integer> memberIdMap;
	/** 本次上传中未能转换ID的记录数 */
	int pendingCount = 0;
	/** 当前上传人员本地DB对应的 ID */
	int memberId = -1;
	/** The current user's id and access token; 0 and null when no user is logged in. */
	int userId = 0;
	String token = null;

	/**
	 * Used only by IdMappingTask. uploadMember and uploadPortrait declare a local MemberDao of the
	 * same name that hides this field.
	 */
	MemberDao memberDao = null;
	/**
	 * Used only by IdMappingTask. uploadDiseases declares its own local DiseaseDao that hides this
	 * field.
	 */
	private DiseaseDao diseaseDao = null;
	/** 本地和服务端病历ID对应关系 */
	Map<Integer, Integer> diseaseIdMap;
	/** 本地和服务端症状ID对应关系 */
	Map<Integer, Integer> symptomIdMap;
	/** 本地和服务端诊断ID对应关系 */
	Map<Integer, Integer> diagnoseIdMap;
	/** 本地和服务端问诊ID对应关系 */
	Map<Integer, Integer> treatmentIdMap;

	/**
	 * 初始化数据同步管理器
	 */
	public EmrSyncManager() {
		// tag is inherited from NetworkTask and is the Logger tag for the mapping dumps in
		// IdMappingTask.
		tag = EmrSyncManager.class.getSimpleName();

		// 取当前登录账号
		UserInfo user = UserMgr.getCurrentUser(context);
		if (user != null) {
			// This runs only when a user is logged in. Otherwise userId stays 0 and no token is
			// sent.
			userId = user.userId.intValue();
			token = user.accessToken;
		}

		/** 创建网络请求对象 */
		apiClient = new SyncRequester();

		// The DAOs are built once here, but each query below is wrapped in open() and in close()
		// inside a finally block, so a failed query still closes the DAO.
		memberDao = new MemberDao(context);
		diseaseDao = new DiseaseDao(context);

		/** 创建ID映射表 */
		memberIdMap = new HashMap<Integer, Integer>();
		// Keys are local row IDs and values are server IDs, added only for records whose serverId
		// > 0. For example, a disease with local id 5 and serverId 42 gives {5=42}.
		diseaseIdMap = new HashMap<Integer, Integer>();
		symptomIdMap = new HashMap<Integer, Integer>();
		diagnoseIdMap = new HashMap<Integer, Integer>();
		treatmentIdMap = new HashMap<Integer, Integer>();
	}

	/**
	 * 同步EMR数据，第一个参数为本地成员ID
	 */
	@Override
	protected void runTask(Object... params) {
		/** 获取成员ID */
		if (params != null && params.length > 0) {
			// A non-Integer first argument throws ClassCastException. With no arguments, memberId
			// keeps its earlier value, which starts at -1.
			this.memberId = (Integer) params[0];
		}

		// Zero, negative and the default -1 are rejected, so the mapping task only runs for a real
		// local row.
		if (memberId > 0) {
			// 先建立ID映射表
			IdMappingTask task = new IdMappingTask();
			// AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, so
			// every map is filled before MSG_ID_MAPPING_DONE reaches the handler.
			task.execute(this.memberId);
		} else {
			// The failure path still posts MSG_UPLOAD_DONE, so the stage sequence ends instead of
			// waiting for a mapping message that never comes.
			toast = Toast.makeText(context, "The member id is invalid. Sync failed!", Toast.LENGTH_SHORT);
			toast.show();
			uiHandler.sendEmptyMessage(MSG_UPLOAD_DONE);
		}
	}

	/**
	 * 获取服务器ID映射
	 * 
	 */
	class IdMappingTask extends AsyncTask<Integer, Object, Integer> {
		/**
		 * Background work only reads the local database. The member ID it returns becomes the
		 * argument of onPostExecute.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			return syncIdMappings(params);
		}

		@Override
		protected void onPostExecute(Integer memId) {
			notifyMappingDone(memId);
		}

		/**
		 * 从本地数据库建立ID映射表
		 * 
		 * @param params 第一个元素为本地成员ID
		 */
		protected Integer syncIdMappings(Integer... params) {
			// Only the first element is read. runTask always passes exactly one ID.
			Integer memId = params[0];

			// 成员ID映射关系
			memberDao.open();
			try {
				// At most one entry is added, and it is added whatever serverId holds. Later
				// stages treat the presence of a key in memberIdMap as the condition for sending a
				// row.
				EMR.Member member = memberDao.queryByPersonId(memId);
				if (member != null) {
					memberIdMap.put(member.personId, member.serverId);
				}
			} catch (Exception ex) {
				// Exceptions are printed and swallowed, so a failed query just leaves the map
				// without entries and mapping continues with the next table.
				ex.printStackTrace();
			} finally {
				memberDao.close();
			}
			Logger.d(tag, "memberIdsMapping=" + memberIdMap);

			// 病历ID映射关系
			diseaseDao.open();
			try {
				// Diseases with serverId 0 or less stay out of diseaseIdMap. Their symptoms,
				// diagnoses and treatments are later counted in pendingCount instead of being
				// sent.
				List<EMR.Disease> diseases = diseaseDao.findByMemberId(memId);
				for (EMR.Disease disease : diseases) {
					if (disease.serverId > 0) {
						diseaseIdMap.put(disease.id, disease.serverId);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				diseaseDao.close();
			}
			Logger.d(tag, "diseaseIdsMapping=" + diseaseIdMap);

			Integer[] diseaseIds = null;
			if (diseaseIdMap.size() > 0) {
				// Only local IDs of diseases that have a server ID are collected, so child
				// mappings are built just for courses the server already knows.
				diseaseIds = diseaseIdMap.keySet().toArray(new Integer[0]);
			}

			// 按已同步的病历取症状、诊断、问诊的ID映射
			if (diseaseIds != null && diseaseIds.length > 0) {
				// Each disease gets three fresh DAOs, each opened and closed in turn. With 3
				// synced diseases this is 9 open/close cycles, and each log line prints the map as
				// filled so far.
				for (int i = 0; i < diseaseIds.length; i++) {
					SymptomDao symptomDao = new SymptomDao(context);
					symptomDao.open();
					try {
						List<EMR.Treatment> symptoms = symptomDao.queryByCourseId(diseaseIds[i]);
						for (EMR.Treatment symptom : symptoms) {
							if (symptom.serverId > 0) {
								symptomIdMap.put(symptom.id, symptom.serverId);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						symptomDao.close();
					}
					Logger.d(tag, "symptomIdsMapping=" + symptomIdMap);

					/** 诊断 id */
					DiagnoseDao diagnoseDao = new DiagnoseDao(context);
					diagnoseDao.open();
					try {
						List<EMR.Diagnose> diagnoses = diagnoseDao.findByCourseId(diseaseIds[i]);
						for (EMR.Diagnose diagnose : diagnoses) {
							if (diagnose.serverId > 0) {
								diagnoseIdMap.put(diagnose.id, diagnose.serverId);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						diagnoseDao.close();
					}
					Logger.d(tag, "diagnoseIdsMapping=" + diagnoseIdMap);

					/** 问诊 id */
					TreatmentDao treatmentDao = new TreatmentDao(context);
					treatmentDao.open();
					try {
						List<EMR.TreatmentRecord> treatments = treatmentDao.findByCourseId(diseaseIds[i]);
						for (EMR.TreatmentRecord treatment : treatments) {
							if (treatment.serverId > 0) {
								treatmentIdMap.put(treatment.id, treatment.serverId);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						treatmentDao.close();
					}
					Logger.d(tag, "treatmentIdsMapping=" + treatmentIdMap);
				}
			}
			// The unchanged member ID is handed on so the handler can start the upload stages for
			// the same member.
			return memId;
		}

		protected void notifyMappingDone(Integer memId) {
			// obj holds the member ID. arg1 and arg2 are left at 0.
			uiHandler.obtainMessage(MSG_ID_MAPPING_DONE, memId).sendToTarget();
		}

	}

	/**
	 * 上传成员信息，仅在 sync=0 时上传
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadMember(Context context, SyncRequester requester, String token, Integer memId) {
		// 取成员信息
		MemberDao memberDao = new MemberDao(context);
		// This local DAO is closed after the query and then handed to MemberIdCallback, which
		// receives it closed.
		memberDao.open();
		EMR.Member member = null;
		try {
			member = memberDao.queryByPersonId(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			memberDao.close();
		}
		// A missing member or one with sync other than 0 ends the stage at once. When a request is
		// sent, no stage message is posted from here.
		if (member != null && member.sync == 0) {
			requester.syncMember(token, userId, member, new MemberIdCallback(this, memberDao, memId));
		} else {
			uiHandler.obtainMessage(MSG_UPLOAD_MEMBER_DONE).sendToTarget();
		}
	}

	/**
	 * 上传成员头像
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadPortrait(final Context context, SyncRequester requester, String token, Integer memId) {
		// 取成员信息
		MemberDao memberDao = new MemberDao(context);
		memberDao.open();
		EMR.Member member = null;
		try {
			member = memberDao.queryByPersonId(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			memberDao.close();
		}
		// 头像未同步且成员已有服务器ID时才上传
		if (member != null && member.isPortraitSynced == 0 && member.serverId > 0) {
			requester.syncPortrait(token, member, new RecordDeleteCallback(this, memberDao, memId));
		}
		// The stage message is posted whether or not a request was started, and without waiting
		// for any response.
		uiHandler.obtainMessage(MSG_UPLOAD_PORTRAIT_DONE).sendToTarget();
	}

	/**
	 * 批量上传成员的未同步记录
	 * 
	 * @param token 认证标识
	 * @param memId 本地人员ID
	 */
	public void uploadHabits(Context context, SyncRequester requester, String token, Integer memId) {
		HabitDao habitDao = new HabitDao(context);
		habitDao.open();
		List<EMR.Counter> habits = null;
		try {
			habits = habitDao.listUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			habitDao.close();
		}

		EMR.Counter[] items = null;
		// A failed query leaves habits null, so items stays null and the stage ends through the
		// else branch.
		if (habits != null) {
			List<EMR.Counter> tmp = new ArrayList<EMR.Counter>();
			for (EMR.Counter a : habits) {
				// min is looked up as a key of memberIdMap and overwritten in place with the
				// mapped value. For example, with {7=120}, a row whose min is 7 is sent with 120,
				// while a row with 8 is dropped and not counted in pendingCount.
				if (memberIdMap.containsKey(a.min)) {
					a.min = memberIdMap.get(a.min);
					tmp.add(a);
				}
			}
			items = tmp.toArray(new EMR.Counter[0]);
		}
		// All mapped rows go in one batch request. When a request is sent, no stage message is
		// posted here.
		if (items != null && items.length > 0) {
			requester.syncHabits(token, userId, items, new VitalsSyncCallback(this, habitDao, memId));
		} else {
			uiHandler.obtainMessage(MSG_UPLOAD_HABITS_DONE).sendToTarget();
		}

	}

	/**
	 * 逐条上传成员的未同步记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadBmi(Context context, SyncRequester requester, String token, Integer memId) {
		BmiDao bmiDao = new BmiDao(context);
		bmiDao.open();
		List<EMR.BodyMetric> bodyMetrics = null;
		try {
			bodyMetrics = bmiDao.listUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bmiDao.close();
		}

		// One request is sent per mapped row, each with its own SymptomSaveCallback sharing the
		// same closed DAO.
		if (bodyMetrics != null) {
			for (EMR.BodyMetric v : bodyMetrics) {
				// The height field of the row is overwritten in place with the mapped value before
				// it is sent.
				if (memberIdMap.containsKey(v.height)) {
					v.height = memberIdMap.get(v.height);
					requester.syncHealthInfo(token, userId, v, new SymptomSaveCallback(this, bmiDao, memId));
				}
			}
		}
		// The stage message is posted right after the requests are issued, so the next stage can
		// start before any response arrives.
		uiHandler.obtainMessage(MSG_UPLOAD_BMI_DONE).sendToTarget();

	}

	/**
	 * 逐条上传成员的未同步记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadGlucose(Context context, SyncRequester requester, String token, Integer memId) {
		GlucoseDao glucoseDao = new GlucoseDao(context);
		glucoseDao.open();
		List<EMR.Height> bloodSugars = null;
		try {
			bloodSugars = glucoseDao.findUnsyncedByMemberId(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			glucoseDao.close();
		}

		if (bloodSugars != null) {
			for (EMR.Height m : bloodSugars) {
				// systolic is translated through memberIdMap in the same way. Rows without a
				// mapping are skipped silently.
				if (memberIdMap.containsKey(m.systolic)) {
					m.systolic = memberIdMap.get(m.systolic);
					requester.syncBloodSugar(token, userId, m, new DiagnosisSaveCallback(this, glucoseDao, memId));
				}
			}
		}
		uiHandler.obtainMessage(MSG_UPLOAD_GLUCOSE_DONE).sendToTarget();
	}

	/**
	 * 逐条上传成员的未同步记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadBloodPressures(Context context, SyncRequester requester, String token, Integer memId) {
		BpDao bpDao = new BpDao(context);
		bpDao.open();
		List<EMR.Pressure> bps = null;
		try {
			bps = bpDao.listUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bpDao.close();
		}

		if (bps != null) {
			for (EMR.Pressure bp : bps) {
				// first is translated through memberIdMap. The stage message below is posted after
				// the loop whatever the request results are.
				if (memberIdMap.containsKey(bp.first)) {
					bp.first = memberIdMap.get(bp.first);
					requester.syncBloodPressure(token, userId, bp, new OrderSaveCallback(this, bpDao, memId));
				}
			}
		}

		uiHandler.obtainMessage(MSG_UPLOAD_BLOOD_PRESSURE_DONE).sendToTarget();
	}

	/**
	 * 批量上传成员的未同步过敏源记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadAllergies(Context context, SyncRequester requester, String token, Integer memId) {
		AllergyDao allergyDao = new AllergyDao(context);
		allergyDao.open();
		List<EMR.Allergy> allergies = null;
		try {
			allergies = allergyDao.findUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			allergyDao.close();
		}

		EMR.Allergy[] aa = null;
		if (allergies != null) {
			List<EMR.Allergy> tmp = new ArrayList<EMR.Allergy>();
			for (EMR.Allergy a : allergies) {
				// Only allergies whose memberId has a mapping are kept, and their memberId is
				// replaced with the mapped value.
				if (memberIdMap.containsKey(a.memberId)) {
					a.memberId = memberIdMap.get(a.memberId);
					tmp.add(a);
				}
			}
			aa = tmp.toArray(new EMR.Allergy[0]);
		}
		if (aa != null && aa.length > 0) {
			requester.syncAllergies(token, userId, aa, new ExamSyncCallback(this, allergyDao, memId));
		} else {
			// With nothing to send, this stage reports MSG_UPLOAD_ALLERGY_DONE.
			uiHandler.obtainMessage(MSG_UPLOAD_ALLERGY_DONE).sendToTarget();
		}
	}

	/**
	 * 批量上传成员的未同步记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadVaccines(Context context, SyncRequester requester, String token, Integer memId) {
		VaccineDao vaccineDao = new VaccineDao(context);
		vaccineDao.open();
		List<EMR.VaccineRecord> records = null;
		try {
			records = vaccineDao.findUnsyncedByMemberId(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			vaccineDao.close();
		}

		EMR.VaccineRecord[] items = null;
		if (records != null) {
			List<EMR.VaccineRecord> tmp = new ArrayList<EMR.VaccineRecord>();
			for (EMR.VaccineRecord r : records) {
				// Vaccine rows without a mapped memberId are left out of the batch and stay
				// unsynced locally.
				if (memberIdMap.containsKey(r.memberId)) {
					r.memberId = memberIdMap.get(r.memberId);
					tmp.add(r);
				}
			}
			items = tmp.toArray(new EMR.VaccineRecord[0]);
		}
		if (items != null && items.length > 0) {
			requester.syncVaccines(token, userId, items, new CourseSyncCallback(this, vaccineDao, memId));
		} else {
			// With nothing to send, this stage reports MSG_UPLOAD_VACCINE_DONE.
			uiHandler.obtainMessage(MSG_UPLOAD_VACCINE_DONE).sendToTarget();
		}

	}

	/**
	 * 批量上传成员的未同步记录
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadMedicines(Context context, SyncRequester requester, String token, Integer memId) {
		MedicineDao medicineDao = new MedicineDao(context);
		medicineDao.open();
		List<EMR.Allergy> medicines = null;
		try {
			medicines = medicineDao.findUnsyncedByMemberId(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			medicineDao.close();
		}

		EMR.Allergy[] items = null;
		if (medicines != null) {
			List<EMR.Allergy> tmp = new ArrayList<EMR.Allergy>();
			for (EMR.Allergy s : medicines) {
				// The flags field is the value translated through memberIdMap for these rows.
				if (memberIdMap.containsKey(s.flags)) {
					s.flags = memberIdMap.get(s.flags);
					tmp.add(s);
				}
			}
			items = tmp.toArray(new EMR.Allergy[0]);
		}
		if (items != null && items.length > 0) {
			requester.syncMedicines(token, userId, items, new AbnormalityListCallback(this, medicineDao, memId));
		} else {
			// With nothing to send, this stage reports MSG_UPLOAD_MEDICINE_DONE.
			uiHandler.obtainMessage(MSG_UPLOAD_MEDICINE_DONE).sendToTarget();
		}
	}

	/**
	 * 批量上传成员的未同步检查结果
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadMeasurements(Context context, SyncRequester requester, String token, Integer memId) {
		CheckupDao checkupDao = new CheckupDao(context);
		checkupDao.open();
		List<CheckupResult> checkups = null;
		try {
			checkups = checkupDao.findUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			checkupDao.close();
		}

		CheckupResult[] items = null;
		if (checkups != null) {
			List<CheckupResult> tmp = new ArrayList<CheckupResult>();
			for (CheckupResult m : checkups) {
				// Checkup rows have memberId rewritten in place. The whole filtered list is then
				// sent as one batch.
				if (memberIdMap.containsKey(m.memberId)) {
					m.memberId = memberIdMap.get(m.memberId);
					tmp.add(m);
				}
			}
			items = tmp.toArray(new CheckupResult[0]);
		}
		if (items != null && items.length > 0) {
			requester.syncCheckupItems(token, memId, items, new DiseaseInfoListCallback(this, checkupDao, memId));
		} else {
			uiHandler.obtainMessage(MSG_UPLOAD_MEASUREMENT_DONE).sendToTarget();
		}
	}

	/**
	 * 上传病历本，没有未同步病历时进入下一阶段
	 * 
	 * @param token
	 * @param memId
	 */
	public void uploadDiseases(Context context, SyncRequester requester, String token, Integer memId) {
		DiseaseDao diseaseDao = new DiseaseDao(context);
		diseaseDao.open();
		List<EMR.Disease> diseaseList = null;
		try {
			diseaseList = diseaseDao .findUnsyncedByMember(memId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			diseaseDao.close();
		}

		// 发送数据
		int total = diseaseList.size();
		// pendingCount is one shared field, so each stage resets it and overwrites the count left
		// by the previous stage.
		pendingCount = 0;
		if (total > 0) {
			for (EMR.Disease disease : diseaseList) {
				// status is looked up in memberIdMap and replaced with the mapped value. Diseases
				// without a mapping only increase pendingCount.
				if (memberIdMap.containsKey(disease.status)) {
					disease.status = memberIdMap.get(disease.status);
					requester.syncDisease(token, userId, disease, new SymptomCallback(this, diseaseDao, memId, total,disease));
				} else {
					pendingCount++;
				}
			}
		} else {
			// With nothing left to upload, the stages fan out over the diseases already synced.
			// For example, {5=42, 9=57} posts two MSG_UPLOAD_DISEASE_DONE messages with arg1 5 and
			// 9, in HashMap iteration order.
			Integer[] diseaseIds = null;
			if (diseaseIdMap.size() > 0) {
				diseaseIds = diseaseIdMap.keySet().toArray(new Integer[0]);
			}
			// 进入下一阶段
			if (diseaseIds != null && diseaseIds.length > 0) {
				for (int i = 0; i < diseaseIds.length; i++) {
					Integer diseaseId = diseaseIds[i];
					uiHandler.obtainMessage(MSG_UPLOAD_DISEASE_DONE, diseaseId, 0).sendToTarget();
				}
			} else {
				// A member with no synced diseases and nothing to upload ends the whole sync here.
				uiHandler.sendEmptyMessage(MSG_UPLOAD_DONE);
			}
		}
	}

	/**
	 * 上传病历下的未同步症状
	 * 
	 * @param token
	 * @param memberId
	 * @param courseId 本地病历ID
	 */
	public void uploadSymptoms(Context context, SyncRequester requester, String token, Integer memberId, Integer courseId) {
		SymptomDao symptomDao = new SymptomDao(context);
		symptomDao.open();
		List<EMR.Treatment> symptomList = null;
		try {
			symptomList = symptomDao.queryUnsyncedByCourseId(courseId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			symptomDao.close();
		}

		// 发送数据
		int total = symptomList.size();
		// As in uploadDiseases, total includes symptoms that are later skipped and is passed to
		// every AttachmentCallback.
		pendingCount = 0;
		if (total > 0) {
			for (EMR.Treatment symptom : symptomList) {
				// number is looked up as a local disease ID in diseaseIdMap and overwritten with
				// the server ID. Symptoms of diseases not yet synced are counted and left for a
				// later run.
				if (diseaseIdMap.containsKey(symptom.number)) {
					symptom.number = diseaseIdMap.get(symptom.number);
					requester.syncSymptom(token, userId, symptom, new AttachmentCallback(this, symptomDao, memberId, total, courseId));
				} else {
					pendingCount++;
				}
			}
		} else {
			// arg2 carries the record type, where 1 is symptom, 2 is diagnosis and 3 is treatment.
			// These values match the recordType used by uploadAttachmentsByType.
			uiHandler.obtainMessage(MSG_UPLOAD_COURSE_RECORDS_DONE, courseId, 1).sendToTarget();
		}

	}

	/**
	 * 上传病历下的未同步诊断记录
	 * 
	 * @param token
	 * @param memberId
	 * @param courseId 本地病历ID
	 */
	public void uploadDiagnoses(Context context, SyncRequester requester, String token, Integer memberId, Integer courseId) {
		DiagnoseDao diagnoseDao = new DiagnoseDao(context);
		diagnoseDao.open();
		List<EMR.Diagnose> diagnoseList = null;
		try {
			diagnoseList = diagnoseDao.findUnsyncedByCourse(courseId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			diagnoseDao.close();
		}

		// 发送数据
		int total = diagnoseList.size();
		pendingCount = 0;

		if (total > 0) {
			for (EMR.Diagnose diagnose : diagnoseList) {
				// index is translated through diseaseIdMap in the same way. Each sent diagnosis
				// gets its own SecondAttachmentCallback carrying courseId and total.
				if (diseaseIdMap.containsKey(diagnose.index)) {
					diagnose.index = diseaseIdMap.get(diagnose.index);
					requester.syncDiagnose(token, userId, diagnose, new SecondAttachmentCallback(this, diagnoseDao, memberId, total, courseId));
				} else {
					pendingCount++;
				}
			}
		} else {
			// arg2 is 2, the diagnosis type that uploadAttachmentsByType expects.
			uiHandler.obtainMessage(MSG_UPLOAD_COURSE_RECORDS_DONE, courseId, 2).sendToTarget();
		}
	}

	/**
	 * 上传病历下的未同步问诊记录及其药方
	 * 
	 * @param token
	 * @param memberId
	 * @param courseId 本地病历ID
	 */
	public void uploadTreatments(Context context, SyncRequester requester, String token, Integer memberId, Integer courseId) {
		TreatmentDao treatmentDao = new TreatmentDao(context);
		TreatmentDrugDao drugDao = new TreatmentDrugDao(context);
		treatmentDao.open();
		List<EMR.TreatmentRecord> treatmentList = null;
		try {
			treatmentList = treatmentDao.findUnsyncedByCourse(courseId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			treatmentDao.close();
		}

		// 发送数据
		int total = treatmentList.size();
		pendingCount = 0;
		if (total > 0) {
			// 查询失败时沿用上一条记录的药方列表
			List drugList = null;
			for (EMR.TreatmentRecord treatment : treatmentList) {
				// The drug DAO is opened and closed once per treatment, and the drug query also
				// runs for treatments skipped below.
				drugDao.open();
				try {
					// The total field of the treatment is the key for its drug lookup.
					drugList = drugDao.findByTreatmentId(treatment.total);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					drugDao.close();
				}

				EMR.DiseaseRecord[] attachments = null;
				if (drugList != null) {
					// The cast works only if every element of drugList is an EMR.DiseaseRecord, or
					// toArray throws ArrayStoreException.
					attachments = (EMR.DiseaseRecord[]) drugList.toArray(new EMR.DiseaseRecord[0]);
				}

				// count is translated through diseaseIdMap. The treatment and its drug array go
				// out in one request.
				if (diseaseIdMap.containsKey(treatment.count)) {
					treatment.count = diseaseIdMap.get(treatment.count);
					requester.syncTreatmentRecord(token, userId, treatment, attachments, new ThirdAttachmentCallback(this, treatmentDao, memberId, total, courseId));
				} else {
					pendingCount++;
				}
			}
		} else {
			// arg2 is 3, the treatment type. uploadAttachmentsByType ends the sync with
			// MSG_UPLOAD_DONE for this type.
			uiHandler.obtainMessage(MSG_UPLOAD_COURSE_RECORDS_DONE, courseId, 3).sendToTarget();
		}
	}

	/**
	 * 上传问诊记录下的未同步药方
	 * 
	 * @param token
	 * @param treatmentId
	 */
	public static void uploadTreatmentItems(Context context, SyncRequester requester, String token, Integer treatmentId) {
		// This static method uses no instance maps and posts no stage message, so it stands
		// outside the handler sequence.
		TreatmentDrugDao drugDao = new TreatmentDrugDao(context);
		drugDao.open();
		List drugList = null;
		try {
			drugList = drugDao.findUnsyncedByTreatmentId(treatmentId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			drugDao.close();
		}

		EMR.DiseaseRecord[] drugs = null;
		if (drugList != null) {
			// A failed query leaves drugs null, and the null is passed on to syncTreatDrugs as is.
			drugs = (EMR.DiseaseRecord[]) drugList.toArray(new EMR.DiseaseRecord[0]);
		}
		requester.syncTreatDrugs(token, -1, drugs, new NoOpCallback());
	}

	/**
	 * 根据附件所属记录类型上传未同步的附件
	 * 
	 * @param token
	 * @param courseId
	 * @param recordType 1：症状，2：诊断，3：问诊
	 */
	public void uploadAttachmentsByType(Context context, SyncRequester requester, String token, Integer courseId, Integer recordType) {
		AttachmentDao recordDao = new AttachmentDao(context);
		recordDao.open();
		List<Attachment> recordList = null;
		try {
			// The query filters only by owner type, not by courseId, so unsynced attachments of
			// that type from every course are considered. courseId only travels in the stage
			// message.
			recordList = recordDao.findUnsyncedByOwnerType(recordType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			recordDao.close();
		}

		// 逐个同步附件
		int total = recordList.size();
		pendingCount = 0;

		Map<Integer, Integer> idMap = null;

		// 根据记录类型取出对应的ID映射表
		switch (recordType) {
		case 1:
			idMap = symptomIdMap;
			break;
		case 2:
			idMap = diagnoseIdMap;
			break;
		case 3:
			idMap = treatmentIdMap;
			break;
		default:
			break;
		}

		if (total > 0) {
			for (Attachment record : recordList) {
				// ownerId is translated through the map for the record type. Attachments whose
				// owner is not yet on the server are counted in pendingCount.
				if (idMap.containsKey(record.ownerId)) {
					record.ownerId = idMap.get(record.ownerId);
					requester.syncAttachment(token, record, new RecordSaveCallback2(this, recordDao));
				} else {
					pendingCount++;
				}
			}
		}

		// 完成当前类型的上传
		switch (recordType) {
		case 1:
			uiHandler.obtainMessage(MSG_UPLOAD_SYMPTOM_ATTACHMENTS_DONE, courseId, 0).sendToTarget();
			break;
		case 2:
			uiHandler.obtainMessage(MSG_UPLOAD_DIAGNOSE_ATTACHMENTS_DONE, courseId, 0).sendToTarget();
			break;
		case 3:
			uiHandler.obtainMessage(MSG_UPLOAD_DONE).sendToTarget();
			break;
		default:
			uiHandler.sendEmptyMessage(MSG_UPLOAD_DONE);
			break;
		}
	}

	/**
	 * 添加医生
	 */
	public static void addDoctor(Context context, String token, EMR.Consultation doctor, ResponseCallback<Record> callback) {
		// Builds its own SyncRequester, so this static helper is independent of the instance maps,
		// the token field and uiHandler.
		SyncRequester syncer = new SyncRequester();
		syncer.addDoctor(token, doctor, callback);
	}

}
