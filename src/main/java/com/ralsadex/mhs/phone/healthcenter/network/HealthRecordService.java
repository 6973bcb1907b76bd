/*
 * Entry points that pack their arguments into the positional params a HealthApi task reads and
 * pass the task to execute. The argument order used here fixes the indices the tasks read (token,
 * patient id, date, optional dataType), so the two must change together.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.android.service.TaskService;
import com.ralsadex.mhs.phone.healthcenter.bean.CheckupRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.bean.sync.VitalsSync.RecordParser;

import java.util.Date;

/**
 * 服务 <li> queryLatestUpdateTime
 * 查询最后更新时间 <li> downloadHealthData 下载健康数据
 * 
 */
public class HealthRecordService extends TaskService {

	/**
	 * 数据请求回调接口
	 * 
	 */
	public interface ResultListener {
		void onResult(Integer status, SuggestResult result);
	}

	/**
	 * 查询后台数据最后更新时间
	 */
	public void queryLatestUpdateTime(String UUID, Long patientId,
			ResultCallback<Long> callback) {
		// UUID goes out as the access_token field and patientId as id; the callback then receives
		// the healthRecordTime value, or null.
		execute(new HealthApi.LatestUpdateTimeTask(callback, UUID, patientId));
	}

	/**
	 * 下载健康数据
	 */
	public void downloadHealthData(String UUID, Long patientId,
			Date createTime, ResultCallback<RecordParser> callback) {
		// Only three params are given, so no dataType is sent and the reply is parsed as glucose
		// records.
		execute(new HealthApi.DownloadHealthDataTask(callback, UUID, patientId, createTime));
	}

	/**
	 * 根据日期下载健康数据
	 */
	public void downloadHealthDataByDate(String UUID, Long patientId,
			Date createTime, ResultCallback<RecordParser> callback) {
		// Asks for blood pressure records (dataType CheckupRecord.TYPE_BP_HEART); downloadHealthData
		// asks for glucose.
		execute(new HealthApi.DownloadHealthDataTask(callback, UUID, patientId, createTime, CheckupRecord.TYPE_BP_HEART));
	}

	/**
	 * 测量建议与评价
	 */
	public void checkHealth(SuggestRequest requet, ResultListener listener) {
		// Listener first and request second, matching params[0] and params[1] in HealthCheckTask.
		execute(new HealthApi.HealthCheckTask(listener, requet));
	}
}
