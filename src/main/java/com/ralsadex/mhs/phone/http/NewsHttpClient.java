/*
 * Both requests run through one ListTask, which gets its callback interface, callback, URL, JSON
 * array class and query parameters as positional arguments. doWork reads them back by index,
 * fetches and parses the body, and hands a status code and list to a ResultRunnable for the
 * callback.
 */
package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.http.bean.news.NewsCategory;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Health news: the channels (GET CATEGORIES_URL, a JSON array of {code, name}) and a channel's
 * articles (GET NEWS_URL with category, type (NewsType) and id, a JSON array of NewsItem).
 * Callbacks get 200 with the list, 201 when the server answered otherwise, 404 when it could not
 * be reached.
 */
public class NewsHttpClient extends BaseService {

	static final String CATEGORIES_URL = "http://api.health.example:80/1/news/categories";
	static final String NEWS_URL = "http://api.health.example:80/1/news";

	public interface CategoryCallback {
		void onResult(Integer result, List<NewsCategory> catList);
	}

	public interface NewsItemsCallback {
		void onResult(Integer result, List<NewsItem> newsList);
	}

	public NewsHttpClient(Context context) {
		super(context);
	}

	public void getNewsCategories(CategoryCallback callback) {
		execute(new ListTask(CategoryCallback.class, callback, CATEGORIES_URL, NewsCategory[].class, null));
	}

	public void getNewsList(int type, String catCode, long newsId, NewsItemsCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", catCode);
		params.put("type", String.valueOf(type));
		params.put("id", String.valueOf(newsId));
		execute(new ListTask(NewsItemsCallback.class, callback, NEWS_URL, NewsItem[].class, params));
	}

	static class ListTask extends ServiceTask {
		/**
		 * Keep this argument order: doWork reads args[0] as the callback type, args[1] as the
		 * callback, args[2] as the URL, args[3] as the array class and args[4] as the parameters.
		 */
		ListTask(Class<?> callbackType, Object callback, String url, Class<?> arrayType, Map<String, String> params) {
			super(callbackType, callback, url, arrayType, params);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.request((String) args[2], (Map<String, String>) args[4]);
			// The code rises step by step: 404 with no response, 201 once any response arrives,
			// and 200 only after parsing succeeds. For example, a 500 answer ends as 201 with a
			// null list.
			int code = 404;
			List<?> list = null;
			if (res != null) {
				code = 201;
				if (res.statusCode == 200 && res.body != null) {
					try {
						// The array class (for example NewsItem[].class) sets the element type. A
						// JSON body of null gives a null array, so the callback gets 200 with a
						// null list.
						Object[] items = (Object[]) new Gson().fromJson(new String(res.body, "UTF-8"), (Class<?>) args[3]);
						list = items == null ? null : new ArrayList<Object>(Arrays.asList(items));
						code = 200;
					} catch (Exception e) {
						// A decoding or JSON error leaves the code at 201.
						list = null;
					}
				}
			}
			return new ResultRunnable((Class<?>) args[0], args[1], code, list);
		}
	}
}
