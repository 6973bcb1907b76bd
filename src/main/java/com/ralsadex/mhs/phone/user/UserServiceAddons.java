/*
 * Uploads a local head-portrait image in the background. uploadHeadPortrait wraps the callback and
 * the file path in a HeadPortraitUploadTask and submits it through ServiceBase. The task's doWork
 * posts the file and returns a ResultRunnable that carries the callback together with a status
 * code and the remote path.
 */
package com.ralsadex.mhs.phone.user;

import android.util.Log;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceBase;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户相关的扩展服务
 * 
 */
public class UserServiceAddons extends ServiceBase {

	private static String TAG = "UserServiceAddonsV2";
	private static int STACK_INDEX = 2;
	/** 上传头像的地址 */
	private static String HEAD_PORTRAIT_URL = "http://api.service.example:80/1/users/headportrait";

	public static interface HeadPortraitCallback {
		/**
		 * 上传头像返回
		 * @param retCode 200: 成功; 404: 异常; 201: 失败
		 * @param path 远程路径
		 */
		public void onResult(Integer retCode, String path);
	}

	/**
	 * 上传头像的任务
	 * 
	 */
	private static class HeadPortraitUploadTask extends ServiceTask {
		private String taskName = getClass().getName();

		public HeadPortraitUploadTask(Object... args) {
			super(args);
		}

		/**
		 * Outcome mapping: HTTP 200 with a parseable JSON body gives code 200 and the headPortrait
		 * field. A null response or any other status gives 201 with a null path. Any exception,
		 * including a JSON parse error or a missing field, gives 404.
		 */
		@Override
		public Runnable doWork(Object[] args) {
			Log.i(TAG, taskName);
			// args:
			// 0# 回调函数对象
			// 1# 保存的文件路径
			String path = (String) args[1];
			try {
				File file = new File(path);
				HttpResponse resp = AppInfo.upload(HEAD_PORTRAIT_URL, null, "file", file);
				if (resp != null) {
					if (resp.statusCode == 200) {
						JSONObject jobj = new JSONObject(new String(resp.body));
						String pathRet = jobj.getString("headPortrait");
						return new ServiceTask.ResultRunnable(HeadPortraitCallback.class, args[0], 200, pathRet);
					} else {
						Log.e(TAG, taskName + " [" + resp.statusCode + "] " + new String(resp.body));
					}
				}
			} catch (Exception e) {
				return new ServiceTask.ResultRunnable(HeadPortraitCallback.class, args[0], 404, null);
			}

			return new ServiceTask.ResultRunnable(HeadPortraitCallback.class, args[0], 201, null);
		}
	}

	/**
	 * 上传本地头像图片
	 * 
	 * @param headerImage 本地图片路径
	 * @param callback 结果回调
	 */
	public void uploadHeadPortrait(String headerImage, HeadPortraitCallback callback) {
		// Logs the method name found at index STACK_INDEX of the current thread's stack trace.
		Logger.debug( TAG, Thread.currentThread().getStackTrace()[STACK_INDEX].getMethodName() );
		// Argument order must match doWork: the callback at index 0, the path at index 1.
		submitTask( new HeadPortraitUploadTask( callback, headerImage ) );
	}
}
