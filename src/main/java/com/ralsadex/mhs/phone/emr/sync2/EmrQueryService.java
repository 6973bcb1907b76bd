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
	 * longValues goes to GetLatestUpdateTimeTask as its third argument, and the callback receives
	 * a Long.
	 */
	public void queryLongValues(String sessionId, Integer longValues, ResponseCallback<Long> responseCallBack) {
		submit(new HealthRecordApi.GetLatestUpdateTimeTask(responseCallBack, sessionId, longValues));
	}

	public void queryStatus(String sessionId, Integer type, ResponseCallback<PatientInfos> result) {
		submit(new HealthRecordApi.DownloadUserMembersTask(result, sessionId, type));
	}

	public void queryRecordsByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<HabitRecords> result) {
		submit(new HealthRecordApi.DownloadMemberProfileTask(result, sessionId, memberId, dataTime));
	}

	/**
	 * This method and the two after it share the VitalSigns callback type but submit different
	 * tasks. A callback shared between them cannot tell from the type which one answered.
	 */
	public void queryRecordsByDateAlt(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthBmiTask(result, sessionId, memberId, dataTime));
	}

	public void queryDetailsByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthGluTask(result, sessionId, memberId, dataTime));
	}
	
	public void queryItemsByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VitalSigns> result) {
		submit(new HealthRecordApi.DownloadHealthBpTask(result, sessionId, memberId, dataTime));
	}
	
	public void queryCourseByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<AllergyRecords> result) {
		submit(new HealthRecordApi.DownloadMemberDetailsTask(result, sessionId, memberId, dataTime));
	}
	
	public void queryGroupByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<VaccinationRecords> result){
		submit(new HealthRecordApi.DownloadHistVaccinesTask(result, sessionId, memberId, dataTime));
	}
	
	public void queryTypeByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<DrugEffectRecords> result) {
		submit(new HealthRecordApi.DownloadHistMedicineTask(result, sessionId, memberId, dataTime));
	}
	
	public void queryBriefByDate(String sessionId, Integer memberId, Date dataTime, ResponseCallback<CourseListParser> result) {
		submit(new HealthRecordApi.DownloadDiseaseInfoTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * page comes before dataTime here, in the same order the task constructor takes them.
	 */
	public void queryPagedByDate(String sessionId, Integer memberId,Integer page, Date dataTime, ResponseCallback<CourseDetailParser> result) {
		submit(new HealthRecordApi.DownloadAllDiseaseInfoTask(result, sessionId, memberId, page, dataTime));
	}
	
	/**
	 * This is the only member query here without a date argument.
	 */
	public void queryCountByMember(String sessionId, Integer memberId, ResponseCallback<DrugArrayParser> result) {
		submit(new HealthRecordApi.DownloadTreatmentDrugTask(result, sessionId, memberId));
	}

	public void queryHistoryByDate(String sessionId, Integer memberId, Date dataTime,ResponseCallback<ItemArrayParser> result) {
		submit(new HealthRecordApi.DownloadCheckupInfoTask(result, sessionId, memberId, dataTime));
	}
	
	/**
	 * Takes an Attachment rather than a member ID, and the result is delivered as SearchFilter.
	 */
	public void queryByFilter(String sessionId, Attachment attachment,ResponseCallback<SearchFilter> result) {
		submit(new HealthRecordApi.DownloadAttachmentTask(result, sessionId, attachment));
	}
	
	/**
	 * Takes an EMR.Member rather than a member ID, and the result is delivered as SearchOption.
	 */
	public void queryByOption(String sessionId, EMR.Member person, ResponseCallback<SearchOption> result) {
		submit(new HealthRecordApi.DownloadPortraitTask(result, sessionId, person));
	}
	
	/**
	 * doctorId is a Long here but a String in queryByOptionAndKeyword.
	 */
	public void queryByKeyword(String sessionId, Long doctorId, String hospitalId,ResponseCallback<HospitalRecords> result) {
		submit(new HealthRecordApi.SearchDoctorTask(result, sessionId, doctorId, hospitalId));
	}
	
	public void queryByOptionAndKeyword(String sessionId, EMR.Member person, String doctorId, ResponseCallback<LabTestResults> result) {
		submit(new HealthRecordApi.DownloadHealthReportTask(result, sessionId, person, doctorId));
	}

}
