/*
 * Downloads a member's health-record data and searches doctors through HealthRecordApi tasks.
 * Every task receives the callback first and sessionId second, then identifiers such as a member
 * id, course id, cure id, Attachment or EMR.Member. Ten of the seventeen methods also pass a Date
 * dataTime as the last argument. The generic type of each ResponseCallback fixes the parsed type
 * the callback is given, so a caller must supply the callback that matches the method.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser.HabitRecords;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser.LabTestResults;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser.PatientInfos;
import com.ralsadex.mhs.phone.emr.response.HospitalParser.HospitalRecords;
import com.ralsadex.mhs.phone.emr.response.HospitalParser.SearchFilter;
import com.ralsadex.mhs.phone.emr.response.HospitalParser.SearchOption;
import com.ralsadex.mhs.phone.emr.response.VitalSignsParser.VitalSigns;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser.AllergyRecords;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser.DrugEffectRecords;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser.VaccinationRecords;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser.CourseListParser;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser.CourseDetailParser;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser.DrugArrayParser;
import com.ralsadex.mhs.phone.emr.response.RecordItemsJsonParser.ItemArrayParser;

import java.util.Date;

/**
 * Each method wraps its arguments in one HealthRecordApi task and passes it to submit. Nothing is
 * returned, and the outcome reaches only the given callback.
 */
public class EmrQueryService extends BaseService {

	public EmrQueryService() {
		super();
	}

	/**
	 * memberId goes to GetLatestUpdateTimeTask as its third argument, and the callback receives
	 * a Long.
	 */
	public void getLatestUpdateTime(String sessionId, Integer memberId, ResponseCallback<Long> responseCallBack) {
		submit(new HealthRecordApi.GetLatestUpdateTimeTask(responseCallBack, sessionId, memberId));
	}

	/**
	 * This one is keyed by userId rather than a memberId, and the callback gets PatientInfos.
	 */
	public void downloadUserMembers(String sessionId, Integer userId, ResponseCallback<PatientInfos> result) {
		submit(new HealthRecordApi.DownloadUserMembersTask(result, sessionId, userId));
	}

	/**
	 * The member-scoped downloads from here on add the Date argument after memberId; this one
	 * delivers HabitRecords.
	 */
	public void downloadMemberProfile(String sessionId, Integer memberId, Date dataTime, ResponseCallback<HabitRecords> result) {
		submit(new HealthRecordApi.DownloadMemberProfileTask(result, sessionId, memberId, dataTime));
	}

	/**
	 * downloadHealthBmi, downloadHealthGlu and downloadHealthBp share the VitalSigns callback type
	 * and differ only in which task is built.
	 */
	public void downloadHealthBmi(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthBmiTask(result, sessionId, memberId, dataTime));
	}

	public void downloadHealthGlu(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthGluTask(result, sessionId, memberId, dataTime));
	}
	
	public void downloadHealthBp(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthBpTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * The callback here is typed AllergyRecords, from PrescriptionParser.
	 */
	public void downloadMemberDetails(String sessionId, Integer memberId, Date dataTime, ResponseCallback<AllergyRecords> result) {
		submit(new HealthRecordApi.DownloadMemberDetailsTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * Delivers VaccinationRecords, while downloadHistMedicine below delivers DrugEffectRecords;
	 * both take the same arguments.
	 */
	public void downloadHistVaccines(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VaccinationRecords> result){
		submit(new HealthRecordApi.DownloadHistVaccinesTask(result, sessionId, memberId, dataTime));
	}
	
	public void downloadHistMedicine(String sessionId, Integer memberId, Date dataTime, ResponseCallback<DrugEffectRecords> result) {
		submit(new HealthRecordApi.DownloadHistMedicineTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * Yields a CourseListParser, whereas downloadAllDiseaseInfo yields a CourseDetailParser for
	 * one courseId.
	 */
	public void downloadDiseaseInfo(String sessionId, Integer memberId, Date dataTime, ResponseCallback<CourseListParser> result) {
		submit(new HealthRecordApi.DownloadDiseaseInfoTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * courseId comes before dataTime here, in the same order the task constructor takes them.
	 */
	public void downloadAllDiseaseInfo(String sessionId, Integer memberId,Integer courseId, Date dataTime, ResponseCallback<CourseDetailParser> result) {
		submit(new HealthRecordApi.DownloadAllDiseaseInfoTask(result, sessionId, memberId, courseId, dataTime));
	}
	
	/**
	 * This is the only download keyed by cureId alone, with neither a member id nor a Date.
	 */
	public void downloadTreatmentDrug(String sessionId, Integer cureId, ResponseCallback<DrugArrayParser> result) {
		submit(new HealthRecordApi.DownloadTreatmentDrugTask(result, sessionId, cureId));
	}

	/**
	 * Delivers an ItemArrayParser, from RecordItemsJsonParser rather than the course parsers.
	 */
	public void downloadCheckupInfo(String sessionId, Integer memberId, Date dataTime,ResponseCallback<ItemArrayParser> result) {
		submit(new HealthRecordApi.DownloadCheckupInfoTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * Passes the whole Attachment object to the task; the callback is typed SearchFilter.
	 */
	public void downloadAttachment(String sessionId, Attachment attachment,ResponseCallback<SearchFilter> result) {
		submit(new HealthRecordApi.DownloadAttachmentTask(result, sessionId, attachment));
	}
	
	/**
	 * Takes an EMR.Member rather than a member ID, and the result is delivered as SearchOption.
	 */
	public void downloadPortrait(String sessionId, EMR.Member person, ResponseCallback<SearchOption> result) {
		submit(new HealthRecordApi.DownloadPortraitTask(result, sessionId, person));
	}
	
	/**
	 * parentId is a Long; name is the doctor name searched for.
	 */
	public void searchDoctor(String sessionId, Long parentId, String name,ResponseCallback<HospitalRecords> result) {
		submit(new HealthRecordApi.SearchDoctorTask(result, sessionId, parentId, name));
	}
	
	/**
	 * Takes an EMR.Member plus a healthCode string, passed in that order after sessionId; results
	 * come back as LabTestResults.
	 */
	public void downloadHealthReport(String sessionId, EMR.Member person, String healthCode, ResponseCallback<LabTestResults> result) {
		submit(new HealthRecordApi.DownloadHealthReportTask(result, sessionId, person, healthCode));
	}

}
