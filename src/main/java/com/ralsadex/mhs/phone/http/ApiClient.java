package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.http.bean.doctor.Selection;
import com.ralsadex.mhs.phone.http.bean.selfcheck.DiseasePage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drug, disease, appraisal and self-diagnosis requests. They go through DoctorCalls (one at a time,
 * in order) and answer their listener on the main thread with the HTTP status (200 on success)
 * and the decoded body; a request that fails before an answer reports status 404 and no data.
 */
public class ApiClient {

	static final String BASE_URL = "http://api.health.example:80/1/";

	private final Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	/******************************************************************
	 *                           Listeners.                           *
	 ******************************************************************/

	public interface SearchListener {
		void onResult(Integer status, DrugBean drug);
	}

	public interface AppraiseCallback {
		void onResult(Integer status, AppraiseItem[] data);
	}

	public interface StringResponseListener {
		void onResponse(Integer status, String body);
	}

	public interface DrugListCallback {
		void onResult(Integer status, List<DrugGroupBean> drugs);
	}

	public interface DiseaseListCallback {
		void onResult(Integer status, List<DrugIndexBean> diseases);
	}

	public interface IntResultListener {
		void onFavoriteAdded(Integer status);
	}

	public interface DrugInfoListener {
		void onResult(Integer status, Map<String, String> info);
	}

	public interface HttpCallback {
		void onResult(Integer status);
	}

	public interface CommitListener {
		void onResult(Integer status);
	}

	public interface ItemsListener {
		void onResult(Integer type, DiagnosisModels.Option[] items);
	}

	public interface ResultListener<T> {
		void onResult(Integer status, T result);
	}

	public interface ResponseHandler {
		void onDiagnosisResult(Integer status, DiagnosisModels.DiagnosisResult result);
	}

	public interface PageCallback {
		void onResult(Integer status, DiseasePage result);
	}

	/**
	 * One user's appraisal of a drug: ratings 0 to 10 and a remark.
	 */
	public static class AppraiseItem {
		public Long id;
		public String userName;
		public long createTime;
		public int efficacy;
		public int sideEffect;
		public String additionalRemark;
	}

	/******************************************************************
	 *                            Requests.                           *
	 ******************************************************************/

	/**
	 * Drugs whose name matches the keyword, grouped by generic drug; pages start at 0.
	 */
	public void searchDrugs(String keyword, long page, long size, final DrugListCallback callback) {
		HashMap<String, String> params = pageParams(page, size);
		params.put("keyword", keyword);
		send("drugs/search", params, new TypeToken<List<DrugGroupBean>>() {}.getType(), new Answer<List<DrugGroupBean>>() {
			public void onAnswer(int status, List<DrugGroupBean> data) {
				callback.onResult(status, nonNull(data));
			}
		});
	}

	/**
	 * Diseases whose name matches the keyword; pages start at 0.
	 */
	public void searchDiseases(String keyword, long page, long size, final DiseaseListCallback callback) {
		HashMap<String, String> params = pageParams(page, size);
		params.put("keyword", keyword);
		send("diseases/search", params, new TypeToken<List<DrugIndexBean>>() {}.getType(), new Answer<List<DrugIndexBean>>() {
			public void onAnswer(int status, List<DrugIndexBean> data) {
				callback.onResult(status, nonNull(data));
			}
		});
	}

	/**
	 * Diseases ranked by probability for symptom ids ("3,7"), sex and age; pages start at 1.
	 */
	public void searchDiseases(String token, Boolean male, Integer age, String symptomIds, long page, long size, final PageCallback callback) {
		HashMap<String, String> params = pageParams(page, size);
		params.putAll(DoctorCalls.params("access_token", token, "sex", male, "age", age, "symptoms", symptomIds));
		send("diagnosis/diseases", params, DiseasePage.class, new Answer<DiseasePage>() {
			public void onAnswer(int status, DiseasePage data) {
				callback.onResult(status, data);
			}
		});
	}

	/**
	 * The makers of the drugs named by the keyword, one group per drug; pages start at 0.
	 */
	public void getDrugVendorList(String keyword, long page, long size, final DrugListCallback callback) {
		HashMap<String, String> params = pageParams(page, size);
		params.put("name", keyword);
		send("drugs/vendors", params, new TypeToken<List<DrugGroupBean>>() {}.getType(), new Answer<List<DrugGroupBean>>() {
			public void onAnswer(int status, List<DrugGroupBean> data) {
				callback.onResult(status, nonNull(data));
			}
		});
	}

	/**
	 * The drug with this approval number, or null when there is none.
	 */
	public void searchDrug(String approvalCode, final SearchListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("approvalCode", approvalCode);
		send("drugs/by_approval_code", params, DrugBean.class, new Answer<DrugBean>() {
			public void onAnswer(int status, DrugBean data) {
				listener.onResult(status, data);
			}
		});
	}

	/**
	 * A drug's attributes by name ("name", "companyName", "approvalCode" and the sections).
	 */
	public void loadDrugInfo(Long drugId, final DrugInfoListener listener) {
		send("drugs/info", DoctorCalls.params("id", drugId), new TypeToken<Map<String, String>>() {}.getType(), new Answer<Map<String, String>>() {
			public void onAnswer(int status, Map<String, String> data) {
				listener.onResult(status, data == null ? new HashMap<String, String>() : data);
			}
		});
	}

	/**
	 * A disease's attributes by name.
	 */
	public void loadDiseaseInfo(Long diseaseId, final ResultListener<Map<String, String>> listener) {
		send("diseases/info", DoctorCalls.params("id", diseaseId), new TypeToken<Map<String, String>>() {}.getType(), new Answer<Map<String, String>>() {
			public void onAnswer(int status, Map<String, String> data) {
				listener.onResult(status, data == null ? new HashMap<String, String>() : data);
			}
		});
	}

	/**
	 * Any request of the given full URL; the listener gets the body as text.
	 */
	public void request(String url, Map<String, String> params, final StringResponseListener listener) {
		HashMap<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		execute(url, all, new Answer<String>() {
			public void onAnswer(int status, String body) {
				listener.onResponse(status, body == null ? "" : body);
			}
		}, null);
	}

	/**
	 * Adds the drug to the user's favourites.
	 */
	public void addFavorite(Long userId, Long drugId, final IntResultListener listener) {
		HashMap<String, String> params = DoctorCalls.params("access_token", token(), "userId", userId, "drugId", drugId);
		send("drugs/favorite/add", params, null, new Answer<Object>() {
			public void onAnswer(int status, Object data) {
				listener.onFavoriteAdded(status);
			}
		});
	}

	/**
	 * The appraisals of a drug, newest first.
	 */
	public void loadAppraises(Long drugId, final AppraiseCallback callback) {
		send("drugs/evaluates", DoctorCalls.params("drugId", drugId), AppraiseItem[].class, new Answer<AppraiseItem[]>() {
			public void onAnswer(int status, AppraiseItem[] data) {
				callback.onResult(status, data == null ? new AppraiseItem[0] : data);
			}
		});
	}

	/**
	 * Appraises a drug: efficacy and side effect 0 to 10, and a remark.
	 */
	public void submitAppraise(String token, Long drugId, int efficacy, int sideEffect, String remark, final HttpCallback callback) {
		HashMap<String, String> params = DoctorCalls.params("access_token", token, "drugId", drugId, "efficacy", efficacy,
				"sideEffect", sideEffect, "additionalRemark", remark);
		send("drugs/evaluate", params, null, new Answer<Object>() {
			public void onAnswer(int status, Object data) {
				callback.onResult(status);
			}
		});
	}

	/**
	 * Appraises a doctor: three ratings 0 to 10 and a comment.
	 */
	public void submitAppraise(String token, Selection selection, int score1, int score2, int score3, String comment, final CommitListener listener) {
		HashMap<String, String> params = DoctorCalls.params("access_token", token, "cityId", selection.cityId,
				"hospitalId", selection.hospitalId, "hospital", selection.hospital, "roomId", selection.roomId, "room", selection.room,
				"doctorId", selection.doctorId, "doctor", selection.doctor, "score1", score1, "score2", score2, "score3", score3,
				"comment", comment);
		send("doctors/evaluate", params, null, new Answer<Object>() {
			public void onAnswer(int status, Object data) {
				listener.onResult(status);
			}
		});
	}

	/**
	 * Suggestions whose name contains the text: type 1 hospitals of a city, 2 departments of a
	 * hospital, 3 doctors of a department. The listener gets the type and the options (none on
	 * failure).
	 */
	public void searchItems(final int type, Long parentId, String text, final ItemsListener listener) {
		HashMap<String, String> params = DoctorCalls.params("type", type, "parentId", parentId, "keyword", text);
		send("appraise/items", params, DiagnosisModels.Option[].class, new Answer<DiagnosisModels.Option[]>() {
			public void onAnswer(int status, DiagnosisModels.Option[] data) {
				listener.onResult(type, data == null ? new DiagnosisModels.Option[0] : data);
			}
		});
	}

	/**
	 * Self-diagnosis for a body part and symptom ids ("main,sub,..."): type 1 ranks the possible
	 * diseases, type 0 gives the related symptoms only.
	 */
	public void diagnose(int type, Long partId, Boolean male, Integer age, String symptomIds, final ResponseHandler handler) {
		HashMap<String, String> params = DoctorCalls.params("type", type, "partId", partId, "sex", male, "age", age,
				"symptoms", symptomIds);
		send("diagnosis/self_check", params, DiagnosisModels.DiagnosisResult.class, new Answer<DiagnosisModels.DiagnosisResult>() {
			public void onAnswer(int status, DiagnosisModels.DiagnosisResult data) {
				handler.onDiagnosisResult(status, data);
			}
		});
	}

	/******************************************************************
	 *                            Helpers.                            *
	 ******************************************************************/

	interface Answer<T> extends DoctorCalls.Answer<T> {
	}

	private String token() {
		UserInfo user = UserMgr.getCurrentUser(context);
		return user == null ? null : user.accessToken;
	}

	private static HashMap<String, String> pageParams(long page, long size) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(size));
		return params;
	}

	private static <T> List<T> nonNull(List<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}

	private <T> void send(String path, HashMap<String, String> params, Type type, Answer<T> answer) {
		execute(BASE_URL + path, params, answer, type);
	}

	/**
	 * Posts the parameters through DoctorCalls (a worker thread, the answer on the main thread); a
	 * 200 body is decoded as the given type (as text when type is null).
	 */
	private <T> void execute(String url, HashMap<String, String> params, Answer<T> answer, Type type) {
		DoctorCalls.send(url, params, type == null ? String.class : type, answer);
	}
}
