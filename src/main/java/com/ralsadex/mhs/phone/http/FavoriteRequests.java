/*
 * Builds the ServiceTask subclasses that FavoriteService runs to list and remove favourites of one
 * kind. Each concrete request fixes a path segment and the callback interface, and passes the
 * callback, the token and, for removals, the ids to ServiceTask. doWork treats args[0] as the
 * callback, args[1] as the token and args[2] as the ids text, which is the order in which the
 * constructors pass them. It returns a ResultRunnable that takes the callback interface, the
 * callback, the status and the parsed data. List requests work out their Gson target type from the
 * callback interface, so each kind parses into its own element class.
 */
package com.ralsadex.mhs.phone.http;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests behind FavoriteService: the user's favourite news, cure zones, doctors and drugs
 * (GET FAVORITES_URL/{kind}, a JSON array) and their removal (POST FAVORITES_URL/{kind}/delete with
 * "ids", answering a JSON object). The first argument after the callback is the access token.
 * Each callback gets the status (200 ok, the server's status, 404 unreachable, 201 unreadable)
 * and the parsed answer.
 */
class FavoriteRequests {

	static final String FAVORITES_URL = "http://api.service.example:80/1/favorites";

	private static final Gson GSON = new Gson();

	private FavoriteRequests() {
	}

	/**
	 * Builds the JSON array text that removals send: {3, 7} gives "[3,7]", and a null or empty
	 * array gives "[]".
	 */
	static String join(long[] ids) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; ids != null && i < ids.length; i++) {
			sb.append(i > 0 ? "," : "").append(ids[i]);
		}
		return sb.append(']').toString();
	}

	/** Lists the favourites of one kind, parsed into the list type the callback takes. */
	abstract static class ListRequest extends ServiceTask {
		/**
		 * The callback interface, handed to ResultRunnable and searched by listType for the list
		 * element type.
		 */
		final Class<?> callbackType;
		/**
		 * Path segment after FAVORITES_URL, such as "news" or "cures".
		 */
		final String kind;

		ListRequest(Class<?> callbackType, String kind, Object callback, String token) {
			super(callback, token);
			this.callbackType = callbackType;
			this.kind = kind;
		}

		@Override
		public Runnable doWork(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			if (args[1] != null) {
				params.put("access_token", (String) args[1]);
			}
			// Only the token is sent; the kind alone picks the list.
			HttpResponse res = AppInfo.request(FAVORITES_URL + "/" + kind, params);
			int code = UserTasks.status(res);
			// Starts empty so the callback gets an empty list, not null, on a non-200 status or an
			// unusable body.
			List<?> list = new ArrayList<Object>();
			if (code == 200) {
				try {
					List<?> got = GSON.fromJson(UserTasks.text(res), listType());
					// A null parse result, for example from an empty body, keeps the empty list.
					if (got != null) {
						list = got;
					}
				} catch (Exception e) {
					// An unparseable 200 answer is reported as 201, and the list stays empty.
					code = 201;
				}
			}
			return new ResultRunnable(callbackType, args[0], code, list);
		}

		/**
		 * Returns the generic second parameter type of the callback's two-argument method found in
		 * its public methods. For onResult(Integer, List<DrugBean>) this is List<DrugBean>, so
		 * Gson builds DrugBean elements. If no such method is found, it falls back to the raw
		 * List, whose elements Gson does not map to a bean class.
		 */
		private Type listType() {
			for (Method m : callbackType.getMethods()) {
				if (m.getParameterTypes().length == 2) {
					return m.getGenericParameterTypes()[1];
				}
			}
			return List.class;
		}
	}

	/** Removes favourites of one kind by id; the callback gets the answer as a JSONObject. */
	abstract static class RemoveRequest extends ServiceTask {
		final Class<?> callbackType;
		final String kind;

		RemoveRequest(Class<?> callbackType, String kind, Object callback, String token, String ids) {
			super(callback, token, ids);
			this.callbackType = callbackType;
			this.kind = kind;
		}

		/**
		 * Posts the token and the ids text to the delete path of this kind; it is shared by both
		 * doWork versions.
		 */
		HttpResponse send(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			if (args[1] != null) {
				params.put("access_token", (String) args[1]);
			}
			params.put("ids", (String) args[2]);
			return AppInfo.post(FAVORITES_URL + "/" + kind + "/delete", params);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = send(args);
			int code = UserTasks.status(res);
			String body = UserTasks.text(res);
			JSONObject answer = null;
			try {
				// An empty body counts as "{}", so a successful removal with no content still
				// gives an object.
				answer = new JSONObject(body.length() == 0 ? "{}" : body);
			} catch (Exception e) {
				// An unreadable body gives an empty object; only a 200 becomes 201, and other
				// statuses pass through unchanged.
				answer = new JSONObject();
				if (code == 200) {
					code = 201;
				}
			}
			return new ResultRunnable(callbackType, args[0], code, answer);
		}
	}

	/**
	 * News favourites; the concrete list requests below differ only in kind and callback
	 * interface.
	 */
	static class ItemListRequest extends ListRequest {
		ItemListRequest(FavoriteService.ItemListCallback callback, String token) {
			super(FavoriteService.ItemListCallback.class, "news", callback, token);
		}
	}

	static class GroupListRequest extends ListRequest {
		GroupListRequest(FavoriteService.GroupListCallback callback, String token) {
			super(FavoriteService.GroupListCallback.class, "cures", callback, token);
		}
	}

	static class BeanListRequest extends ListRequest {
		BeanListRequest(FavoriteService.BeanListCallback callback, String token) {
			super(FavoriteService.BeanListCallback.class, "doctors", callback, token);
		}
	}

	static class EntityListRequest extends ListRequest {
		EntityListRequest(FavoriteService.EntityListCallback callback, String token) {
			super(FavoriteService.EntityListCallback.class, "drugs", callback, token);
		}
	}

	/** Removes news favourites; ids is a JSON array, e.g. "[42]". */
	static class OperateRequest extends RemoveRequest {
		OperateRequest(FavoriteService.JsonCallback callback, String token, String ids) {
			super(FavoriteService.JsonCallback.class, "news", callback, token, ids);
		}
	}

	static class TargetIdsRequest extends RemoveRequest {
		/**
		 * Doctor favourites to remove; the long ids are joined into a JSON array text.
		 */
		TargetIdsRequest(FavoriteService.JsonResultCallback callback, String token, long[] ids) {
			super(FavoriteService.JsonResultCallback.class, "doctors", callback, token, join(ids));
		}
	}

	static class IdsRequest extends RemoveRequest {
		IdsRequest(FavoriteService.LongArrayJsonCallback callback, String token, long[] ids) {
			super(FavoriteService.LongArrayJsonCallback.class, "cures", callback, token, join(ids));
		}
	}

	/** Removes one drug favourite; the callback gets the status alone. */
	static class StatusRequest extends RemoveRequest {
		StatusRequest(FavoriteService.StatusCallback callback, String token, Long id) {
			// A single id is wrapped as a one-element array: 42 becomes "[42]".
			super(FavoriteService.StatusCallback.class, "drugs", callback, token, "[" + id + "]");
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = send(args);
			// The body is not read, and the callback gets the status alone.
			return new ResultRunnable(callbackType, args[0], UserTasks.status(res));
		}
	}
}
