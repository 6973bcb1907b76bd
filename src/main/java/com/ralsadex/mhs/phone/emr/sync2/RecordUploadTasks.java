/*
 * Uploads locally stored health-record data to the server, one nested task class per kind of
 * record, each a subclass of EmrAsyncTask whose doInBackground does all the work. Each task reads
 * its inputs from args by position, builds a flat String-to-String form map (usually starting with
 * the access token), and sends it through AppInfo.put, AppInfo.post or AppInfo.upload to one fixed
 * endpoint. The reply is turned into a CallbackRunnable with code 200 and a parsed result on HTTP
 * 200, 201 with null when the status differs or a file is missing, and 404 when any exception is
 * thrown. The tasks share no mutable state, only the static URL strings and the hideToken helper
 * used for debug logs.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将本地的数据上传到服务器的相关任务集
 * 
 */
public class RecordUploadTasks {
	
    /**
     * Each endpoint below is one of these bases plus a path; habits, allergies, vaccines and drugs
     * use BASE_URL_HTTPS_V2, every other endpoint uses BASE_URL_HTTPS_V1.
     */
    private final static String BASE_URL_HTTP = "http://api.health-records.example:80/1";
    private final static String BASE_URL_HTTPS_V1 = "https://api.health-records.example:443/1";
    private final static String BASE_URL_HTTPS_V2 = "https://api.health-records.example:443/2";
    /**
     * One key serves three roles: the form field that carries the token, the entry hideToken
     * masks, and the query parameter name in the attachment URL.
     */
    private final static String ACCESS_TOKEN_PARAM = "access_token";
    private final static String TAG = RecordUploadTasks.class.getSimpleName();
    
    /**
     * These URLs are private and never reassigned here, so each keeps the value it got when the
     * class was loaded.
     */
    private static String PATIENT_URL = BASE_URL_HTTPS_V1 + "/health_record/patientes";
	private static String HABITS_URL = BASE_URL_HTTPS_V2 + "/health_record/habits";
	private static String HEALTH_URL = BASE_URL_HTTPS_V1 + "/health_record/healths";
	private static String BLOOD_SUGAR_URL = BASE_URL_HTTPS_V1 + "/health_record/blood_sugar";
	private static String BLOOD_PRESSURE_URL = BASE_URL_HTTPS_V1 + "/health_record/blood_pressure";
	private static String ALLERGIES_URL = BASE_URL_HTTPS_V2 + "/health_record/allergies";
	private static String VACCINES_URL = BASE_URL_HTTPS_V2 + "/health_record/vaccines";
	private static String DRUGS_URL = BASE_URL_HTTPS_V2 + "/health_record/drugs";
	
	private static String DISEASE_COURSES_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_courses";
	private static String DISEASE_DESC_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_course/desces";
	private static String DISEASE_DIAGNOSE_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_course/diagnose";
	private static String DISEASE_CURES_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_course/cures";
	private static String CURE_DRUG_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_course/cure/drug";

    private static String ATTACHMENT_URL = BASE_URL_HTTPS_V1 + "/health_record/disease_course/attachment/additional";
    private static String PORTRAIT_UPLOAD_URL = BASE_URL_HTTPS_V1 + "/health_record/head_portrait/upload";
    private static String CHECK_ITEMS_URL = BASE_URL_HTTPS_V1 + "/health_check/items";
    
    private static String DOCTOR_URL = BASE_URL_HTTPS_V1 + "/doctor";

	/**
	 * 日志用：返回隐藏了访问令牌的参数副本
	 */
	private static HashMap<String, String> hideToken(HashMap<String, String> sendData) {
		// Copying first means the masking below changes only what is logged; the map the caller
		// later sends still holds the real token. A map without the key comes back as an unchanged
		// copy.
		HashMap<String, String> copy = new HashMap<String, String>(sendData);
		if (copy.containsKey(ACCESS_TOKEN_PARAM)) {
			// The entry is overwritten rather than removed, so the log still shows that a token
			// was sent.
			copy.put(ACCESS_TOKEN_PARAM, "***");
		}
		return copy;
	}
	
	/******************************************
	 * 基础资料 *
	 ******************************************/
	/**
	 * 上传就诊人信息
	 */
	public static class UploadMemberInfoTask extends EmrAsyncTask {

		/**
		 * doInBackground reads args as [0] access token String, [1] user id Integer, [2]
		 * EMR.Member or null; a value of the wrong type fails its cast inside the try and ends as
		 * a 404 callback.
		 */
		public UploadMemberInfoTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			// Stays null on every failure path in this task, because once parsing succeeds the
			// method returns at once.
			EmrJsonParser.Record result = null;
			String url = PATIENT_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				// A null token is stored as a null map value; String.valueOf on a null Integer
				// below gives the text "null".
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Member info = (EMR.Member) args[2];
				if (info != null) {
					// When info is null none of these fields are sent, so the request carries only
					// the token and userId.
					sendData.put("id", String.valueOf(info.serverId));
					sendData.put("name", info.name);
					sendData.put("sex", String.valueOf(info.sex));
					sendData.put("birthday", info.birthdate);
					sendData.put("maritalStatus", String.valueOf(info.marry));
					sendData.put("relation", String.valueOf(info.relation));
					sendData.put("tel", info.phone);
					sendData.put("addr", info.address);
					sendData.put("headPortrait", info.portrait);
					sendData.put("bloodType", info.blood);
					// clientTime is added only when updateTime is set, and a formatting error is
					// swallowed so the upload still goes out, just without clientTime.
					if (info.updateTime != null) {
						try {
							sendData.put("clientTime", DateFormats.DATE_FORMAT_LONG.format(new Date(info.updateTime)));
						} catch (Exception e) {
						}
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "memberInfoUploadUrl=" + url);
				// A 200 status leads to parsing; any other status falls through to the 201 return,
				// and any exception jumps to the 404 return.
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// The reply is parsed together with the local record id info.id, so the caller
					// can match the server's answer to the row it sent.
					result = EmrJsonParser.parseWithClientId(new String(response.body), info.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			// Reached only when the request finished without an exception but with a non-200
			// status.
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 上传就诊人健康记录 
	 */
	public static class UploadHealthInfoTask extends EmrAsyncTask {

		/**
		 * Same args layout as the member task, except args[2] is an EMR.BodyMetric or null.
		 */
		public UploadHealthInfoTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			String url = HEALTH_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.BodyMetric info = (EMR.BodyMetric) args[2];
				if (info != null) {
					// Each server key is filled from the BodyMetric field written beside it,
					// passed through String.valueOf, so a null object field becomes the text
					// "null".
					sendData.put("patientId", String.valueOf(info.height));
					sendData.put("weight", String.valueOf(info.ratio));
					sendData.put("height", String.valueOf(info.width));
					sendData.put("bmi", String.valueOf(info.score));
					if (info.updateTime != null) {
						try {
							sendData.put("clientTime", DateFormats.DATE_FORMAT_LONG.format(new Date(info.updateTime)));
						} catch (Exception e) {
						}
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHealthInfoUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// info.id is read after the request, so it is the only part of this line that
					// depends on args[2] being non-null.
					result = EmrJsonParser.parseWithClientId(new String(response.body), info.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 上传就诊人血糖信息 
	 */
	public static class UploadBloodSugarTask extends EmrAsyncTask {

		/**
		 * args[2] here is an EMR.Height; the rest of the layout matches the other single-record
		 * tasks.
		 */
		public UploadBloodSugarTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			String url = BLOOD_SUGAR_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Height info = (EMR.Height) args[2];
				if (info != null) {
					// Three values are sent: patientId, category and bloodSugar, taken from the
					// systolic, diastolic and weight fields in that order.
					sendData.put("patientId", String.valueOf(info.systolic));
					sendData.put("category", String.valueOf(info.diastolic));
					sendData.put("bloodSugar", String.valueOf(info.weight));
					if (info.updateTime != null) {
						try {
							sendData.put("clientTime", DateFormats.DATE_FORMAT_LONG.format(new Date(info.updateTime)));
						} catch (Exception e) {
						}
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHealthGluInfoUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseWithClientId(new String(response.body), info.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 上传就诊人血压信息 
	 */
	public static class UploadBloodPressureTask extends EmrAsyncTask {

		/**
		 * args[2] here is an EMR.Pressure; the token and user id sit at [0] and [1] as in the
		 * other tasks.
		 */
		public UploadBloodPressureTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			String url = BLOOD_PRESSURE_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Pressure info = (EMR.Pressure) args[2];
				if (info != null) {
					// The fields first, second and third feed patientId, sbp and dbp in that
					// order.
					sendData.put("patientId", String.valueOf(info.first));
					sendData.put("sbp", String.valueOf(info.second));
					sendData.put("dbp", String.valueOf(info.third));
					if (info.updateTime != null) {
						try {
							sendData.put("clientTime", DateFormats.DATE_FORMAT_LONG.format(new Date(info.updateTime)));
						} catch (Exception e) {
						}
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHealthBpInfoUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseWithClientId(new String(response.body), info.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/******************************************
	 * 常规资料 *
	 ******************************************/
	/**
	 * 上传就诊人过敏信息
	 */
	public static class UploadAllergiesTask extends EmrAsyncTask {

		/**
		 * args[2] is an EMR.Allergy array or null; all records in it are sent in one request.
		 */
		public UploadAllergiesTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			// A list, since the reply is parsed as one record per uploaded item instead of being
			// paired with a single local id.
			List<EmrJsonParser.Record> result = null;
			String url = ALLERGIES_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Allergy[] info = (EMR.Allergy[]) args[2];
				if (info != null) {
					JSONArray arr = new JSONArray();
					// One JSONObject per allergy, holding its server id and its local id as
					// clientId so both sides can be matched.
					for (int i=0; i<info.length; i++) {
						final JSONObject jobj = new JSONObject();
						jobj.put("id", info[i].serverId);
						jobj.put("clientId", info[i].id);
						jobj.put("patientId", info[i].memberId);
						jobj.put("allergen", info[i].allergenId);
						jobj.put("deleted", info[i].isDeleted);
						jobj.put("createDate", info[i].createDate);
						// A missing updateTime becomes an empty string. Unlike the single-record
						// tasks, a formatting error here is not caught locally and turns the whole
						// upload into a 404.
						jobj.put("clientTime", info[i].updateTime == null ? "" : DateFormats.DATE_FORMAT_LONG.format(new Date(info[i].updateTime)));
						arr.put(jobj);
					}
					// The whole array is serialized into one form value; an empty input array
					// sends the text "[]", and a null array omits the key.
					sendData.put("patientAllergys", arr.toString());
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHistAllergiesUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// parseList reads the full reply body; no local id is passed, so any matching
					// has to rely on what the reply itself contains.
					result = EmrJsonParser.parseList(new String(response.body));
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	
	/**
	 * 上传就诊人接种信息
	 */
	public static class UploadVaccinesTask extends EmrAsyncTask {

		/**
		 * Same layout as the allergy task, with args[2] an EMR.VaccineRecord array or null.
		 */
		public UploadVaccinesTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			List<EmrJsonParser.Record> result = null;
			String url = VACCINES_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.VaccineRecord[] info = (EMR.VaccineRecord[]) args[2];
				if (info != null) {
					JSONArray arr = new JSONArray();
					for (int i=0; i<info.length; i++) {
						final JSONObject jobj = new JSONObject();
						jobj.put("id", info[i].serverId);
						jobj.put("clientId", info[i].id);
						jobj.put("patientId", info[i].memberId);
						// Each vaccine record differs from an allergy record only in sending
						// vaccineId where the allergy task sends allergen.
						jobj.put("vaccineId", info[i].vaccineId);
						jobj.put("deleted", info[i].isDeleted);
						jobj.put("createDate", info[i].createDate);
						jobj.put("clientTime", info[i].updateTime == null ? "" : DateFormats.DATE_FORMAT_LONG.format(new Date(info[i].updateTime)));
						arr.put(jobj);
					}
					// Sent as the single form value patientVaccines; a null array leaves the key
					// out entirely.
					sendData.put("patientVaccines", arr.toString());
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHistVaccinesUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseList(new String(response.body));
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	
	/**
	 * 上传就诊人用药记录
	 */
	public static class UploadHistMedicineTask extends EmrAsyncTask {

		/**
		 * args[2] is cast to EMR.Allergy[], the same element type as the allergy task, but a
		 * different set of its fields is sent.
		 */
		public UploadHistMedicineTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			List<EmrJsonParser.Record> result = null;
			String url = DRUGS_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Allergy[] info = (EMR.Allergy[]) args[2];
				if (info != null) {
					JSONArray arr = new JSONArray();
					for (int i=0; i<info.length; i++) {
						final JSONObject jobj = new JSONObject();
						jobj.put("id", info[i].serverId);
						jobj.put("clientId", info[i].id);
						// patientId, drugId, effect, remark and deleted come from flags, type,
						// level, detail and stage in that order.
						jobj.put("patientId", info[i].flags);
						jobj.put("drugId", info[i].type);
						jobj.put("effect", info[i].level);
						jobj.put("remark", info[i].detail);
						jobj.put("deleted", info[i].stage);
						jobj.put("createDate", info[i].createDate);
						jobj.put("clientTime", info[i].updateTime == null ? "" : DateFormats.DATE_FORMAT_LONG.format(new Date(info[i].updateTime)));
						arr.put(jobj);
					}
					// The drug records travel as one JSON array string under patientDrugs, sent to
					// the V2 drugs endpoint.
					sendData.put("patientDrugs", arr.toString());
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadHistMedicineUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseList(new String(response.body));
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 上传就诊人行为习惯
	 */
	public static class UploadHabitsTask extends EmrAsyncTask {

		/**
		 * args[2] is an EMR.Counter array or null; each element becomes one habit object.
		 */
		public UploadHabitsTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			List<EmrJsonParser.Record> result = null;
			String url = HABITS_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				sendData.put("userId", String.valueOf(userId));
				
				EMR.Counter[] info = (EMR.Counter[]) args[2];
				if (info != null) {
					JSONArray arr = new JSONArray();
					for (int i=0; i<info.length; i++) {
						final JSONObject jobj = new JSONObject();
						jobj.put("id", info[i].serverId);
						jobj.put("clientId", info[i].id);
						// patientId, name and deleted are filled from min, max and average
						// respectively.
						jobj.put("patientId", info[i].min);
						jobj.put("name", info[i].max);
						jobj.put("deleted", info[i].average);
						jobj.put("createDate", info[i].createDate);
						jobj.put("clientTime", info[i].updateTime == null ? "" : DateFormats.DATE_FORMAT_LONG.format(new Date(info[i].updateTime)));
						arr.put(jobj);
					}
					// The habit list is posted as the single form value patientHabits.
					sendData.put("patientHabits", arr.toString());
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "memberHabitUploadUrl=" + url);
				HttpResponse response = AppInfo.put(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseList(new String(response.body));
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}


	/******************************************
	 * 就诊记录 *
	 ******************************************/
	
	/**
	 * 添加/更新就诊人就诊信息
	 * 
	 */
	public static class UploadDiseaseInfoTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] user id, [2] EMR.Disease or null.
		 */
		public UploadDiseaseInfoTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				// userId is not sent on its own here; it only appears as creatorId, and only when
				// a course is given.
				Integer userId = (Integer) args[1];
				
				EMR.Disease course = (EMR.Disease) args[2];
				if (course != null) {
					sendData.put("creatorId", String.valueOf(userId));
					// creatorRole is always sent as "0" by this task.
					sendData.put("creatorRole", String.valueOf(0));
					sendData.put("id", String.valueOf(course.serverId));
					// patientId, name, status, doctorId and doctorName come from status, summary,
					// grade, rank and title; String.valueOf turns a null summary into "null",
					// while title is passed as is.
					sendData.put("patientId", String.valueOf(course.status));
					sendData.put("name", String.valueOf(course.summary));
					sendData.put("status", String.valueOf(course.grade));
					sendData.put("doctorId", String.valueOf(course.rank));
					sendData.put("doctorName", course.title);

					if (course.updateTime != null) {
						try {
							sendData.put("clientTime", DateFormats.DATE_FORMAT_LONG.format(new Date(course.updateTime)));
						} catch (Exception e) {
						}
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadDiseaseInfoUrl=" + DISEASE_COURSES_URL);
				// The URL constant is used directly; there is no local url variable as in the
				// earlier tasks.
				HttpResponse response = AppInfo.put(DISEASE_COURSES_URL, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// Paired with the course's local id so the caller can store the server id
					// against the right row.
					result = EmrJsonParser.parseWithClientId(new String(response.body), course.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 添加/更新就诊人病情描述信息
	 * 
	 */
	public static class UploadDiseaseSympTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] user id, [2] EMR.Treatment.
		 */
		public UploadDiseaseSympTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				
				EMR.Treatment symp = (EMR.Treatment) args[2];
				// There is no null check on symp, so a null record throws on the next line and the
				// task ends with a 404.
				sendData.put("creatorId", String.valueOf(userId));
				// The course the description belongs to is identified by symp.number, and severity
				// comes from symp.pageSize.
				sendData.put("diseaseCourseId", String.valueOf(symp.number));
				sendData.put("severity", String.valueOf(symp.pageSize));
				sendData.put("descInfo", symp.label);
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadDiseaseSympUrl=" + DISEASE_DESC_URL);
				HttpResponse response = AppInfo.put(DISEASE_DESC_URL, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseWithClientId(new String(response.body), symp.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 添加/更新就诊记录初步诊断
	 * 
	 */
	public static class UploadDiseaseDiagnoseTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] user id, [2] EMR.Diagnose, used without a null check.
		 */
		public UploadDiseaseDiagnoseTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				
				EMR.Diagnose diagnose = (EMR.Diagnose) args[2];
				sendData.put("creatorId", String.valueOf(userId));
				// diseaseCourseId is taken from diagnose.index, and the diagnosis text from
				// caption.
				sendData.put("diseaseCourseId", String.valueOf(diagnose.index));
				sendData.put("diagnose", diagnose.caption);
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadDiseaseDiagUrl=" + DISEASE_DIAGNOSE_URL);
				HttpResponse response = AppInfo.put(DISEASE_DIAGNOSE_URL, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseWithClientId(new String(response.body), diagnose.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 添加/更新就诊记录治疗方案
	 * 
	 */
	public static class UploadDiseaseTreatTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] user id, [2] EMR.TreatmentRecord, [3] an EMR.DiseaseRecord array
		 * or null listing the drugs of the plan.
		 */
		public UploadDiseaseTreatTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				Integer userId = (Integer) args[1];
				
				EMR.TreatmentRecord treat = (EMR.TreatmentRecord) args[2];
				sendData.put("creatorId", String.valueOf(userId));
				sendData.put("diseaseCourseId", String.valueOf(treat.count));
				sendData.put("cureScheme", treat.title);
				// The log line runs before the drug entries are added, so the logged map never
				// shows the processCureDrug fields.
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				EMR.DiseaseRecord[] drugs = (EMR.DiseaseRecord[]) args[3];
				if (drugs != null) {
					for (int i=0; i<drugs.length; i++) {
						// Drugs are flattened into indexed keys: for two drugs the map gets
						// processCureDrug[0].drugId through processCureDrug[0].drugDesc, then the
						// same four keys for processCureDrug[1].
						sendData.put("processCureDrug[" + i + "].drugId", String.valueOf(drugs[i].status));
						// count, dosage and drugDesc are put as they are, so a null field stays a
						// null map value instead of becoming "null".
						sendData.put("processCureDrug[" + i + "].count", drugs[i].extra);
						sendData.put("processCureDrug[" + i + "].dosage", drugs[i].notes);
						sendData.put("processCureDrug[" + i + "].drugDesc", drugs[i].summary);
					}
				}
				
				Logger.d(TAG, "uploadDiseaseTreatUrl=" + DISEASE_CURES_URL);
				HttpResponse response = AppInfo.put(DISEASE_CURES_URL, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseWithClientId(new String(response.body), treat.id);
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 添加/更新就诊记录治疗方案用药信息
	 */
	public static class UploadTreatDrugTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] cure id Integer, [2] EMR.DiseaseRecord array or null; no user id
		 * is read.
		 */
		public UploadTreatDrugTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
				
				// The cure id is cast, so a non-Integer still throws and leads to a 404, but its
				// value is never sent.
				@SuppressWarnings("unused")
				Integer cureId = (Integer) args[1];
				
				EMR.DiseaseRecord[] drugs = (EMR.DiseaseRecord[]) args[2];
				if (drugs != null) {
					for (int i=0; i<drugs.length; i++) {
						// Each drug carries its own diseaseCourseCureId, from typeCode, because
						// the shared cure id above is not used.
						sendData.put("processCureDrug[" + i + "].diseaseCourseCureId", String.valueOf(drugs[i].typeCode));
						sendData.put("processCureDrug[" + i + "].drugId", String.valueOf(drugs[i].status));
						// String.valueOf writes the text "null" for a null field here, unlike the
						// cure task, which passes these fields unchanged.
						sendData.put("processCureDrug[" + i + "].count", String.valueOf(drugs[i].extra));
						sendData.put("processCureDrug[" + i + "].dosage", String.valueOf(drugs[i].notes));
						sendData.put("processCureDrug[" + i + "].drugDesc", String.valueOf(drugs[i].summary));
					}
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadDiseaseTreatDrugUrl=" + CURE_DRUG_URL);
				HttpResponse response = AppInfo.put(CURE_DRUG_URL, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// On success the body is not read; the caller gets an empty Record only as a
					// sign of success.
					result = new EmrJsonParser.Record();
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	
	/**
	 * 上传就诊人指定诊断医生信息
	 */
	public static class AddDoctorTask extends EmrAsyncTask {

		/**
		 * args are [0] token, [1] EMR.Consultation or null; this task reads no user id.
		 */
		public AddDoctorTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			EmrJsonParser.Record result = null;
			String url = DOCTOR_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
								
				EMR.Consultation info = (EMR.Consultation) args[1];
				if (info != null) {
					sendData.put("hospitalId", String.valueOf(info.hospitalId));
					sendData.put("hospitalName", info.hospitalName);
					sendData.put("deptId", String.valueOf(info.deptId));
					sendData.put("deptName", info.deptName);
					sendData.put("name", info.doctorName);
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "addNewDoctorInfoUrl=" + url);
				// This is the only member here besides the checkup upload that uses POST instead
				// of PUT, and the doctor's id comes from the reply rather than from local data.
				HttpResponse response = AppInfo.post(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					// The record is created before the id is read. If the body has no integer
					// "id", the 404 callback carries this record with id unset.
					result = new EmrJsonParser.Record();
					final JSONObject jobject = new JSONObject(new String(response.body));
					result.id = jobject.getInt("id");
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
	/**
	 * 上传检查结果归类项目信息
	 */
	public static class UploadCheckupItemsTask extends EmrAsyncTask {

		/**
		 * Reads args[0] as the token and args[2] as a CheckupResult array; args[1] is not read.
		 */
		public UploadCheckupItemsTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			List<EmrJsonParser.Record> result = null;
			String url = CHECK_ITEMS_URL;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_PARAM, (String)args[0]);
								
				CheckupResult[] items = (CheckupResult[]) args[2];
				if (items != null) {
					JSONArray arr = new JSONArray();
					for (int i=0; i<items.length; i++) {
						// Each item serializes itself through toJson, so the field layout is set
						// by CheckupResult, not by this task.
						arr.put(items[i].toJson());
					}
					sendData.put("items", arr.toString());
				}
				
				Logger.d(TAG, "sendData=" + hideToken(sendData));
				Logger.d(TAG, "uploadCheckupInfoUrl=" + url);
				// Sent by POST; as with the other list tasks, the reply is parsed into one record
				// per item.
				HttpResponse response = AppInfo.post(url, sendData);
				Logger.d("respone---->", response.toString());
				if (response != null && response.statusCode == 200) {
					result = EmrJsonParser.parseList(new String(response.body));
					return new CallbackRunnable(200, result);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	//end 就诊记录



	
	/**
	 * 添加/更新指定的健康记录的附件信息
	 */
	public static class UploadAttachmentTask extends EmrAsyncTask {

		public UploadAttachmentTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			// The reply is read as a JSON array and only its first element is used, so this task
			// returns a Summary rather than a Record.
			EmrSyncResponse.Summary result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				// args are [0] token, [1] Attachment; no user id is needed.
				String accessToken = (String)args[0];
				Attachment attr = (Attachment) args[1];
				
				String fileName = attr.fileName;
				// The file is looked up as fileName under the base storage path plus the
				// attachment directory; a missing file ends the task with 201 and no request.
				String filepath = StoragePaths.getBasePath() + EmrConstants.ATTACHMENT_DIR;
				File file = new File(filepath, fileName);
				Logger.d(TAG, "filePath=" + file.getAbsolutePath());
				
				sendData.put("attrId", String.valueOf(attr.ownerId));
				sendData.put("attachementType", String.valueOf(attr.ownerType));
				// This map holds no token, so it is logged directly without hideToken.
				Logger.d(TAG, "sendData=" + sendData);
				
				// For this multipart upload the token goes into the URL query string instead of
				// the form fields.
				StringBuffer sb = new StringBuffer(ATTACHMENT_URL);
				sb.append("?");
				sb.append(ACCESS_TOKEN_PARAM).append("=").append(accessToken);
				// Only the bare URL is logged, so the query string holding the token never reaches
				// the log.
				Logger.d(TAG, "uploadAttachmentUrl=" + ATTACHMENT_URL);
				if (file.exists()) {
					HttpResponse response = AppInfo.upload(sb.toString(), sendData, null, file);
					Logger.d("respone---->", response.toString());
					if (response != null && response.statusCode == 200) {
						result = new EmrSyncResponse.Summary();
						final JSONArray jobject = new JSONArray(new String(response.body));
						// clientId comes from the attachment passed in, not from the reply.
						result.clientId = attr.id;
						// The server id is element 0 of the reply array. If the array is empty or
						// not numeric the getInt call throws, and the 404 callback carries a
						// Summary that has clientId set but no server id.
						result.id = jobject.getInt(0);
						return new CallbackRunnable(200, result);
					}
				} else {
					Logger.d(TAG, "file not found: " + file.getAbsolutePath());
					return new CallbackRunnable(201, (Object)null);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	

	/**
	 * 添加/更新就诊人头像
	 */
	public static class UploadPortraitTask extends EmrAsyncTask {

		public UploadPortraitTask(ResultListener listener, Object... args) {
			super(listener, args);
		}

		@Override
		public Runnable doInBackground(Object[] args) {
			// Returns a Detail, which adds the server's updateTime to the client and server ids.
			EmrSyncResponse.Detail result = null;
			try {
				HashMap<String, String> sendData = new HashMap<String, String>();
				// Only args[1], the member, is read; args[0] is ignored and neither the form nor
				// the URL carries a token.
				EMR.Member member = (EMR.Member) args[1];
				
				// The portrait is tied to the patient by the member's server id, so this assumes
				// the member was already uploaded and given one.
				sendData.put("patientId", String.valueOf(member.serverId));
				
				String fileName = member.portrait;
				// The image is looked up as member.portrait under the portrait directory; a null
				// fileName can only resolve if the File constructor accepts it.
				String filepath = StoragePaths.getBasePath() + EmrConstants.PORTRAIT_DIR;

				File file = new File(filepath, fileName);
				Logger.d(TAG, "portraitFile=" + file.getAbsolutePath());
				if (file.exists()) {
					StringBuffer sb = new StringBuffer(PORTRAIT_UPLOAD_URL);
					Logger.d(TAG, "uploadPortraitUrl=" + sb.toString());
					// Unlike the attachment upload, the URL is sent unchanged, with no query
					// string.
					HttpResponse response = AppInfo.upload(sb.toString(), sendData, null, file);
					Logger.d("respone---->", response.toString());
					if (response != null && response.statusCode == 200) {
						final JSONObject jobject = new JSONObject(new String(response.body));
						result = new EmrSyncResponse.Detail();
						result.clientId = member.id;
						// id is the server id already on the member; only updateTime is taken from
						// the reply.
						result.id = member.serverId;
						// If the reply has no long updateTime this throws, and the 404 callback
						// carries a Detail whose ids are set but whose updateTime is not.
						result.updateTime = jobject.getLong("updateTime");
						return new CallbackRunnable(200, result);
					}
				} else {
					Logger.d(TAG, "file not found: " + file.getAbsolutePath());
					return new CallbackRunnable(201, (Object)null);
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, result);
			}
			return new CallbackRunnable(201, (Object)null);
		}

	}
	
}
