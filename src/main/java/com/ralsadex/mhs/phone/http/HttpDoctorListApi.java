package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorCommentBean;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalQuery;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreRequest;
import com.ralsadex.mhs.phone.http.bean.nearby.HospitalRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hospitals, pharmacies, departments and the doctors of a department, and the older doctor
 * comments and favourites. Listeners are answered on the main thread with the HTTP status.
 */
public class HttpDoctorListApi {

	final Context context;

	public HttpDoctorListApi(Context context) {
		this.context = context;
	}

	public interface HospitalListCallback {
		void onResult(Integer status, List<HospitalBean> hospitals);
	}

	public interface HospitalListListener extends HospitalListCallback {
	}

	public interface HospitalDetailListener {
		void onResult(Integer status, HospitalBean hospital);
	}

	public interface HospitalSectionsListener {
		void onResult(Integer status, List<HospitalSection> sections);
	}

	public interface SectionListCallback {
		void onSectionsResult(Integer status, List<HospitalSection> sections);
	}

	public interface NearbyDrugstoreCallback {
		void onResult(Integer status, List<DrugstoreBean> drugstores, int totalCount);
	}

	public interface DoctorListCallback {
		void onDoctorListResult(Integer status, List<DoctorBean> doctors);
	}

	public interface ListCallback {
		void onListLoaded(Integer status, List<DoctorCommentBean> comments);
	}

	public interface StatusCallback {
		void onStatusResult(Integer status, JSONObject extras);
	}

	public interface AppraiseCallback {
		void onResult(Integer status);
	}

	public interface ResultCallback {
		void onResult(Integer status, String message);
	}

	/** Nearby hospitals (fromType as the caller's list kind); pages start at 0. */
	public void requestHospitals(HospitalRequest request, int fromType, HospitalListCallback callback) {
		hospitals(DoctorCalls.params("cityId", request.cityId, "lat", request.lat, "lon", request.lon, "radius", request.raidus,
				"pageNum", request.pageNum, "pageSize", request.pageSize, "fromType", fromType), callback);
	}

	/** Hospitals of a city or around a position; pages start at 0. */
	public void queryHospitals(HospitalQuery query, int fromType, HospitalListListener listener) {
		requestHospitals(query, fromType, listener);
	}

	private void hospitals(HashMap<String, String> params, final HospitalListCallback callback) {
		DoctorCalls.send("hospital/list", params, new TypeToken<List<HospitalBean>>() {}.getType(),
				new DoctorCalls.Answer<List<HospitalBean>>() {
					public void onAnswer(int status, List<HospitalBean> data) {
						callback.onResult(status, data == null ? new ArrayList<HospitalBean>() : data);
					}
				});
	}

	/** Pharmacies around a position; pages start at 0. The answer also gives their total count. */
	public void requestNearbyDrugstores(DrugstoreRequest request, final NearbyDrugstoreCallback callback) {
		DoctorCalls.send("drugstore/nearby", DoctorCalls.fields(request), DrugstorePage.class, new DoctorCalls.Answer<DrugstorePage>() {
			public void onAnswer(int status, DrugstorePage data) {
				List<DrugstoreBean> list = data == null || data.data == null ? new ArrayList<DrugstoreBean>() : data.data;
				callback.onResult(status, list, data == null ? 0 : data.totalRow);
			}
		});
	}

	/** A page of pharmacies and their total count. */
	static class DrugstorePage {
		int totalRow;
		List<DrugstoreBean> data;
	}

	/** A hospital with its brief, position and online consult pages. */
	public void loadHospitalDetail(long hospitalId, final HospitalDetailListener listener) {
		DoctorCalls.send("hospital/info", DoctorCalls.params("id", hospitalId), HospitalBean.class, new DoctorCalls.Answer<HospitalBean>() {
			public void onAnswer(int status, HospitalBean data) {
				listener.onResult(status, data);
			}
		});
	}

	/** The sections of a hospital and their departments. */
	public void loadHospitalSections(long hospitalId, final HospitalSectionsListener listener) {
		sections(hospitalId, new DoctorCalls.Answer<List<HospitalSection>>() {
			public void onAnswer(int status, List<HospitalSection> data) {
				listener.onResult(status, data);
			}
		});
	}

	/** The same sections, for the department picker. */
	public void requestSections(long hospitalId, final SectionListCallback callback) {
		sections(hospitalId, new DoctorCalls.Answer<List<HospitalSection>>() {
			public void onAnswer(int status, List<HospitalSection> data) {
				callback.onSectionsResult(status, data);
			}
		});
	}

	private void sections(long hospitalId, DoctorCalls.Answer<List<HospitalSection>> answer) {
		DoctorCalls.send("hospital/sections", DoctorCalls.params("hospitalId", hospitalId),
				new TypeToken<List<HospitalSection>>() {}.getType(), answer);
	}

	/** Doctors of a hospital's department, matching the keywords, age and sex (-1 any); pages start at 0. */
	public void searchDoctors(long hospitalId, long deptId, int page, int size, String keywords, int age, int sex,
			final DoctorListCallback callback) {
		DoctorCalls.send("hospital/doctors", DoctorCalls.params("hospitalId", hospitalId, "deptId", deptId, "page", page,
				"pageSize", size, "keywords", keywords, "age", age, "sex", sex), new TypeToken<List<DoctorBean>>() {}.getType(),
				new DoctorCalls.Answer<List<DoctorBean>>() {
					public void onAnswer(int status, List<DoctorBean> data) {
						callback.onDoctorListResult(status, data);
					}
				});
	}

	/** A page of the appraisals of a doctor without an account; pages start at 0. */
	public void loadConsultComments(long doctorId, int page, int size, final ListCallback callback) {
		DoctorCalls.send("doctor/comments", DoctorCalls.params("doctorId", doctorId, "page", page, "pageSize", size),
				new TypeToken<List<DoctorCommentBean>>() {}.getType(), new DoctorCalls.Answer<List<DoctorCommentBean>>() {
					public void onAnswer(int status, List<DoctorCommentBean> data) {
						callback.onListLoaded(status, data);
					}
				});
	}

	/** Follows a doctor; the answer's JSON object (if any) is handed on. */
	public void addFavorite(String token, int doctorId, final StatusCallback callback) {
		DoctorCalls.send("doctor/favorite/add", DoctorCalls.params("access_token", token, "doctorId", doctorId), String.class,
				new DoctorCalls.Answer<String>() {
					public void onAnswer(int status, String data) {
						JSONObject extras = null;
						try {
							extras = data == null ? null : new JSONObject(data);
						} catch (JSONException e) {
							extras = null;
						}
						callback.onStatusResult(status, extras);
					}
				});
	}

	/** Appraises a doctor: explaining, attitude and effect 0 to 10, and a remark. */
	public void submitAppraise(Long userId, DoctorBean doctor, int explain, int attitude, int effect, String instruction,
			final AppraiseCallback callback) {
		DoctorCalls.send("doctor/comment", DoctorCalls.params("userId", userId, "doctorId", doctor.id, "listenAndInterpret", explain,
				"checkSerious", attitude, "effect", effect, "instruction", instruction), null, new DoctorCalls.Answer<Object>() {
					public void onAnswer(int status, Object data) {
						callback.onResult(status);
					}
				});
	}

	/** Deletes one of the user's doctor-service orders. */
	public void deleteOrder(long orderId, final ResultCallback callback) {
		DoctorCalls.send("order/delete", DoctorCalls.params("id", orderId), String.class, new DoctorCalls.Answer<String>() {
			public void onAnswer(int status, String data) {
				callback.onResult(status, data);
			}
		});
	}

	/** Books the registration of an online order for its chosen subscriber. */
	public void submitOrder(OrderInfo order, final ResultCallback callback) {
		DoctorCalls.send("register/submit", DoctorCalls.params("unitName", order.unitName, "depName", order.depName,
				"doctorName", order.doctorName, "toDate", order.toDate, "beginTime", order.beginTime, "endTime", order.endTime,
				"guahaoAmt", order.guahaoAmt, "subscriberId", order.subscriber == null ? null : order.subscriber.id),
				String.class, new DoctorCalls.Answer<String>() {
					public void onAnswer(int status, String data) {
						callback.onResult(status, data);
					}
				});
	}
}
