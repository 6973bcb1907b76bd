package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a news article among the user's favourites (POST FavoriteRequests.FAVORITES_URL/news with
 * the article id), which the news tab of the favourites lists. The answer is {"result": 1} when
 * it was kept.
 */
public class FavoriteClient extends BaseService {

	/** Status (200 ok, 404 unreachable) and the answer. */
	public interface OnFavoriteListener {
		void onResult(Integer rCode, JSONObject result);
	}

	public FavoriteClient(Context context) {
		super(context);
	}

	public void addFavorite(String token, String newsId, OnFavoriteListener listener) {
		execute(new AddFavoriteTask(listener, token, newsId));
	}

	static class AddFavoriteTask extends ServiceTask {
		AddFavoriteTask(OnFavoriteListener listener, String token, String newsId) {
			super(listener, token, newsId);
		}

		@Override
		public Runnable doWork(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			if (args[1] != null) {
				params.put("access_token", (String) args[1]);
			}
			params.put("id", (String) args[2]);
			HttpResponse res = AppInfo.post(FavoriteRequests.FAVORITES_URL + "/news", params);
			int code = UserTasks.status(res);
			JSONObject answer = null;
			try {
				answer = new JSONObject(UserTasks.text(res));
			} catch (Exception e) {
				answer = null;
			}
			return new ResultRunnable(OnFavoriteListener.class, args[0], code, answer);
		}
	}
}
