package com.ralsadex.mhs.phone.http;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.MessageResult;
import com.ralsadex.mhs.phone.http.bean.PageRequest;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorAppraiseResult;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorListResponse;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPage;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPageResult;
import com.ralsadex.mhs.phone.http.bean.doctor.ScheduleResponse;
import com.ralsadex.mhs.phone.http.bean.forum.PostInfo;
import com.ralsadex.mhs.phone.http.bean.response.WebUrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctors: profiles, search, recommendations, appraisals, schedules and the user's own doctors.
 * Listeners are answered on the main thread with the HTTP status (200 on success).
 */
public class HttpDoctorApi {

	public interface DoctorInfoCallback {
		void onResult(Integer status, DoctorInfo doctor);
	}

	public interface DoctorListListener {
		void onDoctorsLoaded(Integer status, List<DoctorInfo> doctors);
	}

	public interface DoctorPageListener {
		void onResult(Integer status, DoctorPage page);
	}

	public interface ResultCallback {
		void onSearchResult(Integer status, DoctorPageResult page);
	}

	public interface AppraiseCallback {
		void onAppraisesLoaded(Integer status, DoctorAppraiseResult result);
	}

	/** A doctor by id. */
	public void getDoctor(long id, final DoctorInfoCallback callback) {
		loadDoctor("doctor/info", DoctorCalls.params("id", id), callback);
	}

	/** A doctor by his account's user id. */
	public void getDoctorByUserId(long userId, final DoctorInfoCallback callback) {
		loadDoctor("doctor/info", DoctorCalls.params("userId", userId), callback);
	}

	private void loadDoctor(String path, java.util.HashMap<String, String> params, final DoctorInfoCallback callback) {
		DoctorCalls.send(path, params, DoctorInfo.class, new DoctorCalls.Answer<DoctorInfo>() {
			public void onAnswer(int status, DoctorInfo data) {
				callback.onResult(status, data);
			}
		});
	}

	/** The doctors recommended on the see-doctor tab. */
	public void getRecommendDoctors(final DoctorListListener listener) {
		DoctorCalls.send("doctor/recommend", DoctorCalls.params(), new TypeToken<List<DoctorInfo>>() {}.getType(),
				new DoctorCalls.Answer<List<DoctorInfo>>() {
					public void onAnswer(int status, List<DoctorInfo> data) {
						listener.onDoctorsLoaded(status, data == null ? new ArrayList<DoctorInfo>() : data);
					}
				});
	}

	/** Doctors of a type (0 all) whose name, hospital or speciality holds the keyword (none: all); pages start at 1. */
	public void searchDoctors(int type, String keyword, long page, long size, final DoctorPageListener listener) {
		DoctorCalls.send("doctor/search", DoctorCalls.params("type", type, "keyword", keyword, "page", page, "pageSize", size),
				DoctorPage.class, new DoctorCalls.Answer<DoctorPage>() {
					public void onAnswer(int status, DoctorPage data) {
						listener.onResult(status, data);
					}
				});
	}

	/** Doctors of a standard department. */
	public void queryByDepartment(long deptId, int page, long size, ResultCallback callback) {
		query(DoctorCalls.params("stdDeptId", deptId, "page", page, "pageSize", size), callback);
	}

	/** Doctors whose department name holds the keyword. */
	public void queryByKeyword(String keyword, int page, long size, ResultCallback callback) {
		query(DoctorCalls.params("keyword", keyword, "page", page, "pageSize", size), callback);
	}

	/** Doctors by the search filters: sex (-1 any) and department and hospital ids ("d3,h7"). */
	public void queryByFilter(int sex, String ids, int page, long size, ResultCallback callback) {
		query(DoctorCalls.params("sex", sex, "ids", ids, "page", page, "pageSize", size), callback);
	}

	private void query(java.util.HashMap<String, String> params, final ResultCallback callback) {
		DoctorCalls.send("doctor/query", params, DoctorPageResult.class, new DoctorCalls.Answer<DoctorPageResult>() {
			public void onAnswer(int status, DoctorPageResult data) {
				callback.onSearchResult(status, data);
			}
		});
	}

	/** A page of the appraisals of the doctor with this user id; pages start at 1. */
	public void loadAppraises(long doctorUserId, long page, long size, final AppraiseCallback callback) {
		DoctorCalls.send("doctor/appraises", DoctorCalls.params("doctorUserId", doctorUserId, "page", page, "pageSize", size),
				DoctorAppraiseResult.class, new DoctorCalls.Answer<DoctorAppraiseResult>() {
					public void onAnswer(int status, DoctorAppraiseResult data) {
						callback.onAppraisesLoaded(status, data);
					}
				});
	}

	/** The latest news of a department (request id): a PostInfo. */
	public void getDeptPosts(ConsultRequest request, ServiceCallback callback) {
		DoctorCalls.serve("dept/last_post", DoctorCalls.params("deptId", request.id), PostInfo.class, callback);
	}

	/** Days a doctor can be booked for a service (1 phone, 2 video ...): page n is the n-th day. */
	public void getSchedule(long doctorId, int serviceType, int page, int size, ServiceCallback callback) {
		DoctorCalls.serve("doctor/schedule", DoctorCalls.params("doctorId", doctorId, "serviceType", serviceType,
				"page", page, "pageSize", size), ScheduleResponse.class, callback);
	}

	/** A page of the user's own doctors: a DoctorListResponse. */
	public void getPersonalDoctors(PageRequest request, ServiceCallback callback) {
		DoctorCalls.serve("doctor/personal", DoctorCalls.params("page", request.currentPage, "pageSize", request.pageSize),
				DoctorListResponse.class, callback);
	}

	/** Removes a doctor from the user's own doctors. */
	public void deletePersonalDoctor(long doctorId, ServiceCallback callback) {
		DoctorCalls.serve("doctor/personal/delete", DoctorCalls.params("doctorId", doctorId), MessageResult.class, callback);
	}

	/** Asks for a consultation from a scanned code: type 0 a doctor's id, 1 a department's user id; a MessageResult. */
	public void requestScanConsult(long id, long type, ServiceCallback callback) {
		DoctorCalls.serve("doctor/scan_consult", DoctorCalls.params("id", id, "type", type), MessageResult.class, callback);
	}

	/** The address of the health-examination booking area (a WebUrlBean). */
	public void getIKangUrl(ServiceCallback callback) {
		DoctorCalls.serve("ikang/url", DoctorCalls.params(), WebUrlBean.class, callback);
	}
}
