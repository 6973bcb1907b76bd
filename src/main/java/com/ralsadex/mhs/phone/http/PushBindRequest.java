package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server which push channel reaches this device (POST BIND_URL with the push user id,
 * channel id and the user's network id), so that its messages find the user.
 */
public class PushBindRequest extends BaseService {

	static final String BIND_URL = "http://api.health.example:80/1/push/bind";

	/** Status (200 ok, 404 unreachable) of the binding. */
	public interface OnBindListener {
		void onBindResult(Integer statusCode);
	}

	public PushBindRequest(Context context) {
		super(context);
	}

	public void bind(String userId, String channelId, String networkId, OnBindListener listener) {
		execute(new BindTask(listener, userId, channelId, networkId));
	}

	static class BindTask extends ServiceTask {
		BindTask(OnBindListener listener, String userId, String channelId, String networkId) {
			super(listener, userId, channelId, networkId);
		}

		@Override
		public Runnable doWork(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", (String) args[1]);
			params.put("channel_id", (String) args[2]);
			params.put("network_id", (String) args[3]);
			params.put("device_type", "android");
			HttpResponse res = AppInfo.post(BIND_URL, params);
			return new ResultRunnable(OnBindListener.class, args[0], res == null ? 404 : res.statusCode);
		}
	}
}
