/*
 * Upload tasks for locally stored records. Each list task turns its params[0] list into a
 * JSONArray of the records' toJson output, sends it as the data field to the single upload URL
 * through AppInfo.doUpload, and parses the reply with SyncInfoParser.parseList into a
 * List<SyncInfo> for the callback. Status follows one scheme: 200 with the list, 201 for a missing
 * response or any non-200 status, 404 when anything throws, and in both failure cases the result
 * is null. FetchRecordTask takes the same path but sends no fields and parses a single SyncInfo.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser;
import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HealthUploadTasks {

	private static final String TAG = HealthUploadTasks.class.getSimpleName();

	/** base url */
	private static final String BASE_URL = "http://api.healthcenter.example:80/1";
	
	/** base url https */
	private static final String BASE_URL_HTTPS = "https://api.healthcenter.example:443/1";
	
	private static final String BASE_URL_V2 = "https://api.healthcenter.example:443/2";

	private static final String ACCESS_TOKEN_KEY = "access_token";

	/** upload health data */
	private static String uploadUrl = BASE_URL_HTTPS + "/" + "health_data/upload";

	/**
	 * Takes a List<Glucose> as params[0]; HealthUploadService.uploadGlucoseList builds it.
	 */
	public static class GlucoseUploadTask extends HealthTask {

		public GlucoseUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;

			try {
				Map<String, String> sendData = new HashMap<String, String>();
				// The cast is unchecked, so a list holding another type fails only at
				// glucoses.get(j).toJson(), and a null list fails at size(); both are reported as
				// 404.
				@SuppressWarnings("unchecked")
				List<Glucose> glucoses = (List<Glucose>) params[0];
				JSONArray array = new JSONArray();
				// Records are added in list order; an empty list sends the string [] and still
				// makes the request.
				for (int j = 0, size = glucoses.size(); j < size; j++) {
					array.put(glucoses.get(j).toJson());
				}
				// The whole batch travels as one form field rather than one request per record.
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						// infos is set only when parseList succeeds, so a parse failure reaches
						// the catch with infos still null.
						infos = SyncInfoParser.parseList(rs);

						// The list is not an Object[], so varargs wraps it as the single element
						// that ResultCallback reads as res[0].
						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				// Status 404 covers every exception here, from a bad params cast to network and
				// parse errors.
				return new CallbackRunnable(404, infos);
			}
			
			// The explicit one-null array gives the callback the same shape as the other results:
			// res[0] exists and is null.
			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Same flow as GlucoseUploadTask for a List<BpHeart> from uploadBpHeartList; the reply is
	 * parsed the same way, so only the element cast differs.
	 */
	public static class BpHeartUploadTask extends HealthTask {

		public BpHeartUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;

			try {
				Map<String, String> sendData = new HashMap<String, String>();
				@SuppressWarnings("unchecked")
				List<BpHeart> dataList = (List<BpHeart>) params[0];
				JSONArray array = new JSONArray();
				for (int j = 0, size = dataList.size(); j < size; j++) {
					array.put(dataList.get(j).toJson());
				}
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						infos = SyncInfoParser.parseList(rs);

						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, infos);
			}
			
			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Uploads a List<BodyTemp> passed by uploadBodyTempList; request and reply handling match the
	 * other list tasks.
	 */
	public static class DetailUploadTask extends HealthTask {

		public DetailUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;
		
			try {
				Map<String, String> sendData = new HashMap<String, String>();
				@SuppressWarnings("unchecked")
				List<BodyTemp> dataList = (List<BodyTemp>) params[0];
				JSONArray array = new JSONArray();
				// size is read once before the loop, so elements added to the list after the loop
				// starts are not sent.
				for (int j = 0, size = dataList.size(); j < size; j++) {
					array.put(dataList.get(j).toJson());
				}
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						infos = SyncInfoParser.parseList(rs);

						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, infos);
			}
			
			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Uploads a List<BodyFat> passed by uploadBodyFatList.
	 */
	public static class SummaryUploadTask extends HealthTask {

		public SummaryUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;

			try {
				Map<String, String> sendData = new HashMap<String, String>();
				@SuppressWarnings("unchecked")
				List<BodyFat> dataList = (List<BodyFat>) params[0];
				JSONArray array = new JSONArray();
				for (int j = 0, size = dataList.size(); j < size; j++) {
					array.put(dataList.get(j).toJson());
				}
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					// Any server status other than 200, including other 2xx codes, falls through
					// to the 201 result.
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						infos = SyncInfoParser.parseList(rs);
						
						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, infos);
			}
			
			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Uploads a List<Weight> passed by uploadWeightList.
	 */
	public static class ReadingUploadTask extends HealthTask {

		public ReadingUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;

			try {
				Map<String, String> sendData = new HashMap<String, String>();
				@SuppressWarnings("unchecked")
				List<Weight> dataList = (List<Weight>) params[0];
				JSONArray array = new JSONArray();
				for (int j = 0, size = dataList.size(); j < size; j++) {
					array.put(dataList.get(j).toJson());
				}
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						infos = SyncInfoParser.parseList(rs);
						
						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, infos);
			}
			
			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Uploads a List<Exercise> passed by uploadExerciseList.
	 */
	public static class GoalUploadTask extends HealthTask {

		public GoalUploadTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			List<SyncInfo> infos = null;

			try {
				Map<String, String> sendData = new HashMap<String, String>();
				@SuppressWarnings("unchecked")
				List<Exercise> dataList = (List<Exercise>) params[0];
				JSONArray array = new JSONArray();
				for (int j = 0, size = dataList.size(); j < size; j++) {
					array.put(dataList.get(j).toJson());
				}
				sendData.put("data", array.toString());

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				// All list tasks post to the same uploadUrl, so the request differs between record
				// kinds only in the contents of the data field.
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						infos = SyncInfoParser.parseList(rs);
						
						return new CallbackRunnable(retcode, infos);
					}
				}
			} catch (Exception e) {
				return new CallbackRunnable(404, infos);
			}

			return new CallbackRunnable(201, new Object[] { null });
		}
	}

	/**
	 * Reads no params; it posts an empty field map to uploadUrl and reports one SyncInfo instead
	 * of a list.
	 */
	public static class FetchRecordTask extends HealthTask {

		public FetchRecordTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			SyncInfo info = null;

			try {
				// No fields are added, so the request body carries no form values.
				Map<String, String> sendData = new HashMap<String, String>();

				Logger.debug(TAG, "sendData=" + sendData);
				Logger.debug(TAG, "uploadHealthDataUrl=" + uploadUrl);
				HttpResponse httpResponse = AppInfo.doUpload(uploadUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));

				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						
						String rs = new String(httpResponse.body);
						// parseSingle yields one SyncInfo, which reaches a ResultCallback's res[0]
						// as the whole result.
						info = SyncInfoParser.parseSingle(rs);
						
						return new CallbackRunnable(retcode, info);
					}
				}
			} catch (Exception e) {
				// info is still null here, as with the list tasks.
				return new CallbackRunnable(404, info);
			}

			return new CallbackRunnable(201, new Object[] { null });
		}
	}

}
