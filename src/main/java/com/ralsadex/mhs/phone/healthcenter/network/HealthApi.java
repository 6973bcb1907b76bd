/*
 * Background HTTP calls to the health center API, each built from positional params that
 * HealthRecordService supplies. The two record tasks send a GET through AppInfo.doGet and report
 * to a TaskCallback via CallbackRunnable, while the check task POSTs a JSON-encoded SuggestRequest
 * and reports through a ListenerRunnable. They share one status scheme: 200 with the parsed value,
 * 201 when there is no response or the server status is not 200, and an error code (404, or 500
 * for the check task) when anything throws.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BackgroundTask;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.bean.CheckupRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.bean.sync.VitalsSync.RecordParser;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台请求－异步处理 <li> LatestUpdateTimeTask 查询最后更新时间 <li>
 * DownloadHealthDataTask 下载健康数据
 * 
 */
public class HealthApi {

	private static final String TAG = HealthApi.class.getSimpleName();

	/** base url */
	private static final String BASE_URL = "http://api.healthcenter.example:80/1";

	/** base url https */
	private static final String BASE_URL_HTTPS = "https://api.healthcenter.example:443/1";

	private static final String ACCESS_TOKEN_KEY = "access_token";

	private static String adviceUrl = BASE_URL_HTTPS + "/" + "health_record/advice";

	/** check items url */
	private static String checkItemsUrl = BASE_URL_HTTPS + "/"
			+ "health_check/items/check";

	/** expert check url */
	private static String expertCheckUrl = BASE_URL_HTTPS + "/"
			+ "health_check/items/check/expert";

	/** get the latest update time */
	private static String timeUrl = BASE_URL_HTTPS + "/"
			+ "health_record/time";

	/** download health data */
	private static String downloadUrl = BASE_URL_HTTPS + "/" + "health_data/download";

	/**
	 * 查询后台数据最后更新时间 任务
	 * */
	public static class LatestUpdateTimeTask extends HealthTask {

		public LatestUpdateTimeTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			Long time = null;
			try {
				Map<String, String> sendData = new HashMap<String, String>();
				// params[0] must be a String token and params[1] the id; a wrong type or a short
				// array throws and is reported as 404.
				sendData.put(ACCESS_TOKEN_KEY, (String) params[0]);
				sendData.put("id", String.valueOf(params[1]));

				// the access token is kept out of the log
				Map<String, String> logData = new HashMap<String, String>(sendData);
				logData.remove(ACCESS_TOKEN_KEY);
				Logger.debug(TAG, "sendData=" + logData);
				Logger.debug(TAG, "getLatestUpdateTimeUrl=" + timeUrl);
				HttpResponse httpResponse = AppInfo.doGet(timeUrl, sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));
				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						JSONObject jsonObject = new JSONObject(new String(
								httpResponse.body));
						// A reply without healthRecordTime still reports 200, with a null time.
						if (jsonObject.has("healthRecordTime"))
							time = jsonObject.getLong("healthRecordTime");

						return new CallbackRunnable(retcode, time);
					}
				}
			} catch (Exception e) {
				// Network and JSON errors alike end here; time is still null because it is set
				// only right before the success return.
				return new CallbackRunnable(404, time);
			}
			// Reached for a null response or any non-200 status; the server's actual code is not
			// passed on.
			return new CallbackRunnable(201, new Object[] { null });
		}

	}

	/**
	 * 下载健康数据 任务
	 * */
	public static class DownloadHealthDataTask extends HealthTask {

		/**
		 * params[0] is the access token, params[1] the patient id, params[2] an optional Date and
		 * params[3] an optional dataType (without it the request asks for glucose).
		 */
		public DownloadHealthDataTask(TaskCallback callback, Object... params) {
			super(callback, params);
		}

		@Override
		public Runnable doInBackground(Object[] params) {
			RecordParser parser = null;
			try {
				Map<String, String> sendData = new HashMap<String, String>();
				sendData.put(ACCESS_TOKEN_KEY, (String) params[0]);
				sendData.put("patientId", String.valueOf(params[1]));
				// params[2] must exist even when null, otherwise the index throws and the call
				// reports 404; a null date sends no createTime.
				Date date = (Date) params[2];
				if (date != null)
					sendData.put("createTime", DateFormats.dateFormat.format(date));
				// downloadHealthData passes three params, so its requests carry no dataType.
				if (params.length > 3)
					sendData.put("dataType", String.valueOf(params[3]));
				// the access token is kept out of the log
				Map<String, String> logData = new HashMap<String, String>(sendData);
				logData.remove(ACCESS_TOKEN_KEY);
				Logger.debug(TAG, "sendData=" + logData);
				Logger.debug(TAG, "dnloadHealthDataUrl=" + downloadUrl);
				HttpResponse httpResponse = AppInfo.doGet(downloadUrl,
						sendData);
				Logger.debug("respone---->", String.valueOf(httpResponse));
				if (null != httpResponse) {
					int retcode = httpResponse.statusCode;
					if (retcode == 200) {
						parser = new RecordParser();
						String rs = new String(httpResponse.body);
						// The whole body goes to parseBloodPressures for dataType TYPE_BP_HEART, else
						// to parseGlucoses. A parse exception falls through to the 404 result.
						if (String.valueOf(CheckupRecord.TYPE_BP_HEART).equals(sendData.get("dataType")))
							parser.parseBloodPressures(rs);
						else
							parser.parseGlucoses(rs);
						// The callback receives the RecordParser itself and reads the parsed
						// records from it.
						return new CallbackRunnable(retcode, parser);
					}
				}
			} catch (Exception e) {
				// When parsing threw, parser has already been created, so the callback gets a
				// non-null RecordParser whose parse did not finish, with status 404.
				return new CallbackRunnable(404, parser);
			}
			return new CallbackRunnable(201, new Object[] { null });
		}
	}
	
	/** 测量建议与评价 **/
	public static class HealthCheckTask extends BackgroundTask
	{		
		private String className = getClass().getName();
		
		public HealthCheckTask(Object... params)
		{
			super(params);
		}
		@Override
		public Runnable doInBackground(Object[] params)
		{
			Logger.info(TAG,className);
			Runnable ret=null;
			try
			{
				Gson gson = new Gson();
				// params[0] is the ResultListener passed by checkHealth and params[1] the request;
				// the listener is handed on unchanged to each ListenerRunnable below.
				SuggestRequest checkData = (SuggestRequest)params[1];
				
				Map<String, String> sendData = new HashMap<String, String>();
				// The whole request travels as one JSON string in the jsonData form field.
				sendData.put("jsonData",gson.toJson(checkData, SuggestRequest.class));

				Logger.info(TAG,"请求服务器url:"+checkItemsUrl+",checkData="+ gson.toJson(checkData, SuggestRequest.class));
				
				HttpResponse httpResponse;
				// isCompositeSuggestion selects the expert endpoint; otherwise the plain item
				// check URL is used.
				if(checkData.isCompositeSuggestion == true)
				{
					httpResponse = AppInfo.doPost(expertCheckUrl,sendData);
				}
				else
				{
					httpResponse = AppInfo.doPost(checkItemsUrl,sendData);
				}
				
				// A null response becomes an empty string so the log line below can still be
				// built.
				String rs = null != httpResponse ? new String(httpResponse.body) : "";
				Logger.info(TAG,"服务器返回数据:"+rs);
				
				// Success needs a response, status 200 and a non-empty body; any other case,
				// including a blank 200 reply, reports 201 with a null result.
				if(null != httpResponse && httpResponse.statusCode==200 && !"".equals(rs))
				{
					SuggestResult result = new Gson().fromJson(rs, SuggestResult.class);
					ret = new BackgroundTask.ListenerRunnable(HealthRecordService.ResultListener.class,params[0],httpResponse.statusCode,result);
				}
				else
				{
					Logger.info(TAG,"服务器返回数据为空");
					ret = new BackgroundTask.ListenerRunnable(HealthRecordService.ResultListener.class,params[0],201,null);
				}
			}catch (Exception e)
			{
				Logger.error(TAG,"服务器错误"+e);
				// Exceptions here report 500, unlike the 404 the record tasks use.
				ret = new BackgroundTask.ListenerRunnable(HealthRecordService.ResultListener.class,params[0],500,null);
			}
			return ret;
		}
	}
}
