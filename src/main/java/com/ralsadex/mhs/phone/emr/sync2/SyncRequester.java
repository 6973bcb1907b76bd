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
		// Each sync method only queues a task through TaskService.execute and returns at once; the
		// callback gets the server result later, never during this call.
		execute(new RecordUploadTasks.UploadMemberInfoTask(callback,
				accountToken, id, member));
	}

	/** 
	 * 上传疫苗记录
	 */
	public void syncVaccine(String accountToken, Integer id, EMR.BodyMetric vaccine,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadHealthInfoTask(callback,
				accountToken, id, vaccine));
	}

	/** 
	 * 上传生活习惯记录
	 */
	public void syncHabit(String accountToken, Integer id, EMR.Height habit,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadBloodSugarTask(callback,
				accountToken, id, habit));
	}

	/** 
	 * 上传血糖记录
	 */
	public void syncGlucose(String accountToken, Integer id,
			EMR.Pressure glucose, ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadBloodPressureTask(callback,
				accountToken, id, glucose));
	}

	/** 
	 * 上传多个过敏记录
	 */
	public void syncAllergies(String accountToken, Integer id,
			EMR.Allergy[] allergy,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		// Array variants pass the whole array to one task, and their callback is typed for a list
		// of records, not a single record.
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
	 * 上传多个血压记录
	 */
	public void syncBloodPressures(String accountToken, Integer id,
			EMR.Allergy[] pressures,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		execute(new RecordUploadTasks.UploadHistMedicineTask(callback,
				accountToken, id, pressures));
	}

	/** 
	 * 上传多个服药记录
	 */
	public void syncMedicines(String accountToken, Integer id,
			EMR.Counter[] medicines,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		execute(new RecordUploadTasks.UploadHabitsTask(callback,
				accountToken, id, medicines));
	}

	/** 
	 * 上传疾病信息
	 */
	public void syncDisease(String accountToken, Integer personId,
			EMR.Disease disease,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadDiseaseInfoTask(
				callback, accountToken, personId, disease));
	}

	/** 
	 * 上传疾病保养事项(症状)
	 */
	public void syncTreatment(String accountToken, Integer courseId,
			EMR.Treatment treatment,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadDiseaseSympTask(
				callback, accountToken, courseId, treatment));
	}

	/** 
	 * 上传疾病确诊
	 */
	public void syncCheckup(String accountToken, Integer courseId,
			EMR.Diagnose checkup,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.UploadDiseaseDiagnoseTask(
				callback, accountToken, courseId, checkup));
	}

	/** 
	 * 上传疾病就诊记录(包含药品)
	 */
	public void syncTreatmentRecord(String accountToken, Integer courseId,
			EMR.TreatmentRecord treatmentRecord, EMR.DiseaseRecord[] drugs,
			ResponseCallback<EmrJsonParser.Record> callback) {
		// The record and its drugs go to one task together, so both are reported through a single
		// callback result.
		execute(new RecordUploadTasks.UploadDiseaseTreatTask(callback,
				accountToken, courseId, treatmentRecord, drugs));
	}

	/** 
	 * 上传就诊药品
	 */
	public void syncAttachments(String accountToken, Integer courseId,
			EMR.DiseaseRecord[] drugs,
			ResponseCallback<EmrSyncRequest.Payload> callback) {
		// This callback receives an EmrSyncRequest.Payload rather than a parsed record.
		execute(new RecordUploadTasks.UploadTreatDrugTask(callback,
				accountToken, courseId, drugs));
	}

	/** 
	 * 上传体检检查项目
	 */
	public void syncPrescriptions(String accountToken, Integer recordId,
			CheckupResult[] cases,
			ResponseCallback<List<EmrJsonParser.Record>> callback) {
		// The id here is recordId, while the course-based methods above take courseId and the
		// member ones take id.
		execute(new RecordUploadTasks.UploadCheckupItemsTask(callback,
				accountToken, recordId, cases));
	}

	/** 
	 * 上传单个附件
	 */
	public void syncAttachment(String accountToken,
			Attachment attachment, ResponseCallback<EmrSyncResponse.Summary> callback) {
		// No member or course id is passed; besides the token, the attachment object is the only
		// input.
		execute(new RecordUploadTasks.UploadAttachmentTask(
				callback, accountToken, attachment));
	}

	/** 
	 * 上传个人信息
	 */
	public void syncPersonInfo(String accountToken, EMR.Member member,
			ResponseCallback<EmrSyncResponse.Detail> callback) {
		// Built from the token and member only, with no separate id argument.
		execute(new RecordUploadTasks.UploadPortraitTask(callback,
				accountToken, member));
	}

	/** 
	 * 上传医生咨询
	 */
	public void syncConsultation(String accountToken,
			EMR.Consultation consultation,
			ResponseCallback<EmrJsonParser.Record> callback) {
		execute(new RecordUploadTasks.AddDoctorTask(callback,
				accountToken, consultation));
	}
}
