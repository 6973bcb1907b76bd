/*
 * Starts upload requests for health records. Each method packs the account token, an id where
 * needed and the data into a RecordUploadTasks task and hands it to TaskService.execute, and the
 * server reply reaches the given callback. The callback's type shows the reply: a single Record
 * for single-item uploads, a list of Records for array uploads, and other response types for
 * drugs, attachments and portraits.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.service.TaskService;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncRequest;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;

import java.util.List;

/**
 * 提供各种数据上传服务的接口. 
 */
public class SyncRequester extends TaskService {

	/** 
	 * 上传成员信息 
	 */
	public void syncMember(String accountToken, Integer id, EMR.Member member,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadMemberInfoTask(callback,
				accountToken, id, member));
	}

	/** 
	 * 上传身高体重记录
	 */
	public void syncHealthInfo(String accountToken, Integer id, EMR.BodyMetric healthInfo,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadHealthInfoTask(callback,
				accountToken, id, healthInfo));
	}

	/** 
	 * 上传血糖记录
	 */
	public void syncBloodSugar(String accountToken, Integer id, EMR.Height bloodSugar,
			ResponseCallback<EmrJsonParser.Record> callback) {
		// The blood sugar value is passed as an EMR.Height and reaches the task as is.
		execute(new RecordUploadTasks.UploadBloodSugarTask(callback,
				accountToken, id, bloodSugar));
	}

	/** 
	 * 上传血压记录
	 */
	public void syncBloodPressure(String accountToken, Integer id,
			EMR.Pressure bloodPressure, ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadBloodPressureTask(callback,
				accountToken, id, bloodPressure));
	}

	/** 
	 * 上传多个过敏记录
	 */
	public void syncAllergies(String accountToken, Integer id,
			EMR.Allergy[] allergy,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		// The whole array goes in one task, so one callback receives the list of records for all
		// of it.
		execute(new RecordUploadTasks.UploadAllergiesTask(callback,
				accountToken, id, allergy));
	}

	/** 
	 * 上传多个疫苗接种记录
	 */
	public void syncVaccines(String accountToken, Integer id,
			EMR.VaccineRecord[] records,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		execute(new RecordUploadTasks.UploadVaccinesTask(callback,
				accountToken, id, records));
	}

	/** 
	 * 上传多个服药记录
	 */
	public void syncMedicines(String accountToken, Integer id,
			EMR.Allergy[] medicines,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		// Medicine records use the EMR.Allergy type, as allergies do, but go to a separate
		// medicine upload task.
		execute(new RecordUploadTasks.UploadHistMedicineTask(callback,
				accountToken, id, medicines));
	}

	/** 
	 * 上传多个生活习惯记录
	 */
	public void syncHabits(String accountToken, Integer id,
			EMR.Counter[] habits,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		execute(new RecordUploadTasks.UploadHabitsTask(callback,
				accountToken, id, habits));
	}

	/** 
	 * 上传疾病信息
	 */
	public void syncDisease(String accountToken, Integer personId,
			EMR.Disease disease,
			ResponseCallback<EmrJsonParser.Record> callback) {
		// The id here is named personId, while the disease detail uploads below take a userId.
		execute(new RecordUploadTasks.UploadDiseaseInfoTask(
				callback, accountToken, personId, disease));
	}

	/** 
	 * 上传疾病保养事项(症状)
	 */
	public void syncSymptom(String accountToken, Integer userId,
			EMR.Treatment symptom,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadDiseaseSympTask(
				callback, accountToken, userId, symptom));
	}

	/** 
	 * 上传疾病确诊
	 */
	public void syncDiagnose(String accountToken, Integer userId,
			EMR.Diagnose diagnose,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadDiseaseDiagnoseTask(
				callback, accountToken, userId, diagnose));
	}

	/** 
	 * 上传疾病就诊记录(包含药品)
	 */
	public void syncTreatmentRecord(String accountToken, Integer userId,
			EMR.TreatmentRecord treatmentRecord, EMR.DiseaseRecord[] drugs,
			ResponseCallback<EmrJsonParser.Record> callback) {
		// The treatment record and its drugs go in one task, and one callback gets a single
		// Record.
		execute(new RecordUploadTasks.UploadDiseaseTreatTask(callback,
				accountToken, userId, treatmentRecord, drugs));
	}

	/** 
	 * 上传就诊药品
	 */
	public void syncTreatDrugs(String accountToken, Integer courseId,
			EMR.DiseaseRecord[] drugs,
			ResponseCallback<EmrSyncRequest.Payload> callback) {
		// Drugs are sent against a course id, and the reply is an EmrSyncRequest.Payload rather
		// than a Record.
		execute(new RecordUploadTasks.UploadTreatDrugTask(callback,
				accountToken, courseId, drugs));
	}

	/** 
	 * 上传体检检查项目
	 */
	public void syncCheckupItems(String accountToken, Integer recordId,
			CheckupResult[] items,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		// Checkup items are keyed by a record id, and all of them are answered in one list.
		execute(new RecordUploadTasks.UploadCheckupItemsTask(callback,
				accountToken, recordId, items));
	}

	/** 
	 * 上传单个附件
	 */
	public void syncAttachment(String accountToken,
			Attachment attachment, ResponseCallback<EmrSyncResponse.Summary> callback) {
		// No id argument is passed; one attachment goes per call, answered with an
		// EmrSyncResponse.Summary.
		execute(new RecordUploadTasks.UploadAttachmentTask(
				callback, accountToken, attachment));
	}

	/** 
	 * 上传头像
	 */
	public void syncPortrait(String accountToken, EMR.Member member,
			ResponseCallback<EmrSyncResponse.Detail> callback) {
		// The portrait upload takes the whole member, with no separate id, and is answered with an
		// EmrSyncResponse.Detail.
		execute(new RecordUploadTasks.UploadPortraitTask(callback,
				accountToken, member));
	}

	/** 
	 * 添加医生
	 */
	public void addDoctor(String accountToken,
			EMR.Consultation doctor,
			ResponseCallback<EmrJsonParser.Record> callback) {
		// Adding a doctor also needs only the token and the consultation object.
		execute(new RecordUploadTasks.AddDoctorTask(callback,
				accountToken, doctor));
	}
}
