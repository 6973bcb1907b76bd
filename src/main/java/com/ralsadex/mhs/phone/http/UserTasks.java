package com.ralsadex.mhs.phone.http;

import static com.ralsadex.mhs.phone.http.DoctorCalls.params;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.db.bean.ConsultBean;
import com.ralsadex.mhs.phone.http.bean.AddressList;
import com.ralsadex.mhs.phone.http.bean.AddressSaveResult;
import com.ralsadex.mhs.phone.http.bean.ListResponse;
import com.ralsadex.mhs.phone.http.bean.TicketBean;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.http.bean.address.Area;
import com.ralsadex.mhs.phone.http.bean.m.ExtendedAttributes;
import com.ralsadex.mhs.phone.http.bean.m.TokenResponse;
import com.ralsadex.mhs.phone.http.bean.m.UserInfoResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tasks behind UserHttpService. Each runs its request off the main thread and hands the
 * result to the callback given first, with the status of the answer (200 success, the server's
 * status otherwise, 404 when the server can't be reached, 201 when the answer can't be read).
 * The account endpoints live under USERS_URL; sign-in goes through the OAuth token endpoint.
 */
class UserTasks {

	static final String HOST = "https://api.health.example:443";
	static final String TOKEN_URL = HOST + "/oauth/token";
	static final String USER_INFO_URL = HOST + "/1/users/info/by_access_token";
	static final String USERS_URL = HOST + "/1/users";

	private static final Gson GSON = new Gson();

	private UserTasks() {
	}

	// ------------------------------------------------------------------ helpers

	static int status(HttpResponse res) {
		return res == null ? 404 : res.statusCode;
	}

	static String text(HttpResponse res) {
		try {
			return res == null || res.body == null ? "" : new String(res.body, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static JsonObject json(HttpResponse res) {
		try {
			JsonElement e = JsonParser.parseString(text(res));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	/** The body read as type; null when it is empty or can't be read. */
	static <T> T parse(HttpResponse res, Class<T> type) {
		try {
			return GSON.fromJson(text(res), type);
		} catch (Exception e) {
			return null;
		}
	}

	static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The fields of a request bean as form parameters. */
	static Map<String, String> beanParams(Object bean) {
		Map<String, String> map = new HashMap<String, String>();
		if (bean != null) {
			JsonObject o = GSON.toJsonTree(bean).getAsJsonObject();
			Set<Map.Entry<String, JsonElement>> entries = o.entrySet();
			for (Map.Entry<String, JsonElement> e : entries) {
				if (e.getValue().isJsonPrimitive()) {
					map.put(e.getKey(), e.getValue().getAsString());
				}
			}
		}
		return map;
	}

	static boolean isEmail(String account) {
		return account != null && account.contains("@");
	}

	/** Signs in with the password grant and reads the user's profile; null when refused. */
	static UserInfo passwordLogin(String username, String password, int[] code) {
		HttpResponse res = AppInfo.post(TOKEN_URL, params("grant_type", "password", "client_id", AppInfo.CLIENT_ID,
				"client_secret", AppInfo.CLIENT_SECRET, "username", username, "password", password));
		code[0] = status(res);
		if (code[0] != 200) {
			return null;
		}
		TokenResponse token = parse(res, TokenResponse.class);
		if (token == null) {
			code[0] = 201;
			return null;
		}
		UserInfo user = profile(username, token.access_token, code);
		if (user != null) {
			user.loginType = isEmail(username) ? UserInfo.LoginType.email : UserInfo.LoginType.phone;
			// Stored under the field names UserMgr.saveConfigure writes.
			user.loginPassword = password;
			user.accessToken = token.access_token;
			user.refreshToken = token.refresh_token;
			user.expiresIn = token.expires_in;
			user.tokenType = token.token_type;
			user.scope = token.scope;
			// The session of a user signed in from a screen is kept by the refresh, as TokenManager's own password login is.
			TokenManager.setState(TokenManager.STATE_REFRESH);
		}
		return user;
	}

	/** The profile of the access token's user, under the given name; null when not answered (code[0] the status). */
	static UserInfo profile(String username, String accessToken, int[] code) {
		HttpResponse res = AppInfo.request(USER_INFO_URL, params("access_token", accessToken));
		code[0] = status(res);
		if (code[0] != 200) {
			return null;
		}
		UserInfoResponse info;
		try {
			info = GSON.fromJson(text(res), UserInfoResponse.class);
		} catch (Exception e) {
			code[0] = 201;
			return null;
		}
		UserInfo user = new UserInfo(username, info.id);
		fillProfile(user, info);
		return user;
	}

	static void fillProfile(UserInfo user, UserInfoResponse info) {
		if (info.ssoUser != null) {
			user.userIdLong = info.ssoUser.ssoUserId;
			user.mobile = info.ssoUser.mobile;
			boolean active = info.ssoUser.isActive == null || info.ssoUser.isActive.intValue() != 0;
			user.verified = active;
			user.isBound = active;
		}
		user.yunSubAccount = info.yunSubAccount;
		user.headPortrait = info.headPortrait;
		user.nickname = info.nickname;
		user.male = info.sex == null || info.sex.intValue() == 0;
		if (!TextUtils.isEmpty(info.birthday)) {
			user.birthday = info.birthday;
		}
		if (info.height > 0) {
			user.height = info.height;
		}
		if (info.weight > 0) {
			user.weight = (long) (info.weight * 10);
		}
		if (info.extAttrMap != null) {
			user.doctorDetail = info.extAttrMap;
			user.profile = info.extAttrMap;
		} else {
			user.doctorDetail = new ExtendedAttributes();
		}
		if (info.userPreference != null && info.userPreference.targetWeight > 0) {
			user.targetWeight = info.userPreference.targetWeight + "";
		}
		user.hasActivity = info.hasActivity;
	}

	/** A task whose callback gets the status alone (Integer). */
	abstract static class StatusTask extends ServiceTask {
		final Class<?> callbackType;

		StatusTask(Class<?> callbackType, Object... args) {
			super(args);
			this.callbackType = callbackType;
		}

		abstract HttpResponse send(Object[] args);

		@Override
		public Runnable doWork(Object[] args) {
			return new ResultRunnable(callbackType, args[0], status(send(args)));
		}
	}

	/** A task whose callback gets the status and the answer's text. */
	abstract static class TextTask extends StatusTask {
		TextTask(Class<?> callbackType, Object... args) {
			super(callbackType, args);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = send(args);
			return new ResultRunnable(callbackType, args[0], status(res), text(res));
		}
	}

	/** A task answering a ServiceCallback with a list parsed from the answer. */
	abstract static class ListTask extends ServiceTask {
		ListTask(ServiceCallback callback, Object... extras) {
			super(callback, extras);
		}

		abstract HttpResponse send(Object[] extras);

		abstract ServiceResponse parse(String body);

		@Override
		protected Result process(Object[] extras) {
			HttpResponse res = send(extras);
			int code = status(res);
			if (code != 200) {
				return new Result(code, null);
			}
			try {
				return new Result(code, parse(text(res)));
			} catch (Exception e) {
				return new Result(201, null);
			}
		}
	}

	// ------------------------------------------------------------------ sign-in and account

	/** Password sign-in: (callback, unused id, username, password) gives (status, user). */
	static class SubmitFeedbackTask extends ServiceTask {
		SubmitFeedbackTask(UserHttpService.OnDetailCallback callback, Integer id, String username, String password) {
			super(callback, id, username, password);
		}

		@Override
		public Runnable doWork(Object[] args) {
			int[] code = new int[1];
			UserInfo user = passwordLogin((String) args[2], (String) args[3], code);
			return new ResultRunnable(UserHttpService.OnDetailCallback.class, args[0], code[0], user);
		}
	}

	/** The signed-in user's profile again: (status, user). */
	static class QueryHistoryTask extends ServiceTask {
		QueryHistoryTask(UserHttpService.OnResultCallback callback, String skip, String limit) {
			super(callback, skip, limit);
		}

		@Override
		public Runnable doWork(Object[] args) {
			int[] code = new int[1];
			UserInfo user = profile(null, AppInfo.accessToken, code);
			return new ResultRunnable(UserHttpService.OnResultCallback.class, args[0], code[0], user);
		}
	}

	/** Sign-out: revokes the access token. */
	static class GetNoticeTask extends StatusTask {
		GetNoticeTask(UserHttpService.OnCheckCallback callback, String token) {
			super(UserHttpService.OnCheckCallback.class, callback, token);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/logout", params("access_token", (String) args[1]));
		}
	}

	/** Registration with a phone number or e-mail and a password: (status, new user). */
	static class FetchProfileTask extends ServiceTask {
		FetchProfileTask(UserHttpService.OnUserCallback callback, String username, String password) {
			super(callback, username, password);
		}

		@Override
		public Runnable doWork(Object[] args) {
			String username = (String) args[1];
			String password = (String) args[2];
			HttpResponse res = AppInfo.post(USERS_URL + "/register", params("username", username, "password", password));
			int code = status(res);
			UserInfo user = null;
			if (code == 200 || code == 201) {
				code = 200;
				String id = string(json(res), "id");
				user = new UserInfo(username, id == null ? null : Long.valueOf(id));
				user.loginType = isEmail(username) ? UserInfo.LoginType.email : UserInfo.LoginType.phone;
				user.loginPassword = password;
			}
			return new ResultRunnable(UserHttpService.OnUserCallback.class, args[0], code, user);
		}
	}

	/** Sends a verification code to the account (e-mail or phone). */
	static class GetDetailListTask extends StatusTask {
		GetDetailListTask(UserHttpService.OnDeleteCallback callback, String account) {
			super(UserHttpService.OnDeleteCallback.class, callback, account);
		}

		GetDetailListTask(UserHttpService.OnDeleteCallback callback, String account, Boolean filtered) {
			super(UserHttpService.OnDeleteCallback.class, callback, account, filtered);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/verify_code", params("account", (String) args[1]));
		}
	}

	/** Sends a verification code to the account (phone or e-mail). */
	static class FetchRecordTask extends StatusTask {
		FetchRecordTask(UserHttpService.OnRefreshCallback callback, String account) {
			super(UserHttpService.OnRefreshCallback.class, callback, account);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/verify_code", params("account", (String) args[1]));
		}
	}

	/** Sends the verification code again: (status, answer). */
	static class GetSummaryTask extends TextTask {
		GetSummaryTask(UserHttpService.OnUpdateCallback callback, String account) {
			super(UserHttpService.OnUpdateCallback.class, callback, account);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/verify_code", params("account", (String) args[1]));
		}
	}

	/** Activates the account with the code: (status, url of the page to show, may be empty). */
	static class UpdateContactTask extends ServiceTask {
		UpdateContactTask(UserHttpService.OnLoadCallback callback, String account, String code) {
			super(callback, account, code);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.post(USERS_URL + "/activate", params("account", (String) args[1], "code", (String) args[2]));
			return new ResultRunnable(UserHttpService.OnLoadCallback.class, args[0], status(res), string(json(res), "url"));
		}
	}

	/** Resets the password of an account: (account, code, new password). */
	static class CheckAccountTask extends StatusTask {
		CheckAccountTask(UserHttpService.OnSaveCallback callback, String account, String code, String password) {
			super(UserHttpService.OnSaveCallback.class, callback, account, code, password);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/password/reset",
					params("account", (String) args[1], "code", (String) args[2], "password", (String) args[3]));
		}
	}

	/** Changes the password: (access token, old password, new password). */
	static class RegisterDeviceTask extends StatusTask {
		RegisterDeviceTask(UserHttpService.OnCancelCallback callback, String token, String oldPassword, String newPassword) {
			super(UserHttpService.OnCancelCallback.class, callback, token, oldPassword, newPassword);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/password",
					params("access_token", (String) args[1], "oldPassword", (String) args[2], "newPassword", (String) args[3]));
		}
	}

	/** Binds a phone number: (access token, phone, code). */
	static class VerifyCodeTask extends StatusTask {
		VerifyCodeTask(UserHttpService.OnFinishCallback callback, String token, String phone, String code) {
			super(UserHttpService.OnFinishCallback.class, callback, token, phone, code);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/bind_mobile",
					params("access_token", (String) args[1], "mobile", (String) args[2], "code", (String) args[3]));
		}
	}

	/** Sets the nickname: (access token, nickname) gives (status, result: 0 changed, 1 the same as before). */
	static class GetLatestTask extends ServiceTask {
		GetLatestTask(UserHttpService.OnRecordCallback callback, String token, String nickname) {
			super(callback, token, nickname);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.post(USERS_URL + "/nickname", params("access_token", (String) args[1], "nickname", (String) args[2]));
			String result = string(json(res), "result");
			return new ResultRunnable(UserHttpService.OnRecordCallback.class, args[0], status(res), result == null ? null : Long.valueOf(result));
		}
	}

	/** Whether an account exists: 200 when it does, 404 when not. */
	static class GetStatusTask extends StatusTask {
		GetStatusTask(UserHttpService.OnSuccessCallback callback, String account) {
			super(UserHttpService.OnSuccessCallback.class, callback, account);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.request(USERS_URL + "/exists", params("account", (String) args[1]));
		}
	}

	/** Guest sign-in with the client credentials; the token goes into the given user. */
	static class LoadAppointmentsTask extends ServiceTask {
		LoadAppointmentsTask(UserHttpService.OnDoneCallback callback, UserInfo user) {
			super(callback, user);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.post(TOKEN_URL, params("grant_type", "client_credentials", "client_id", AppInfo.CLIENT_ID,
					"client_secret", AppInfo.CLIENT_SECRET));
			int code = status(res);
			UserInfo user = (UserInfo) args[1];
			if (code == 200 && user != null) {
				TokenResponse token = parse(res, TokenResponse.class);
				if (token == null) {
					code = 201;
				} else {
					user.accessToken = token.access_token;
					user.refreshToken = token.refresh_token;
					user.expiresIn = token.expires_in;
					AppInfo.accessToken = token.access_token;
				}
			}
			return new ResultRunnable(UserHttpService.OnDoneCallback.class, args[0], code);
		}
	}

	/** The number of the user's unread messages: (status, count, answer). */
	static class QueryUserPageTask extends ServiceTask {
		QueryUserPageTask(UserHttpService.OnPageCallback callback) {
			super(callback, null);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.request(USERS_URL + "/messages/count", params("access_token", AppInfo.accessToken));
			String count = string(json(res), "count");
			return new ResultRunnable(UserHttpService.OnPageCallback.class, args[0], status(res),
					count == null ? 0 : Integer.valueOf(count), text(res));
		}
	}

	/** The consult's messages as sent by the server: (status, JSON). */
	static class GetMessagesTask extends TextTask {
		GetMessagesTask(UserHttpService.OnNoticeCallback callback, String consultId) {
			super(UserHttpService.OnNoticeCallback.class, callback, consultId);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.request(USERS_URL + "/consults/messages", params("consultId", (String) args[1]));
		}
	}

	/** The user's settings stored on the server: (status, JSON). */
	static class FetchAllTask extends TextTask {
		FetchAllTask(UserHttpService.OnErrorCallback callback) {
			super(UserHttpService.OnErrorCallback.class, callback, null);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.request(USERS_URL + "/configure", params("access_token", AppInfo.accessToken));
		}
	}

	/** Sends the user's settings to the server. */
	static class SyncRecordsTask extends StatusTask {
		SyncRecordsTask(UserHttpService.OnCompleteCallback callback, UserInfo user) {
			super(UserHttpService.OnCompleteCallback.class, callback, user);
		}

		@Override
		HttpResponse send(Object[] args) {
			UserInfo user = (UserInfo) args[1];
			return AppInfo.post(USERS_URL + "/configure", params("access_token", user == null ? null : user.accessToken));
		}
	}

	/** The account's id and a fresh token: (status, expires in, token, user id). */
	static class FetchAuthTokenTask extends ServiceTask {
		FetchAuthTokenTask(UserHttpService.OnAuthCallback callback, String account) {
			super(callback, account);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.request(USERS_URL + "/exists", params("account", (String) args[1]));
			JsonObject o = json(res);
			String id = string(o, "id");
			return new ResultRunnable(UserHttpService.OnAuthCallback.class, args[0], status(res), string(o, "expires_in"),
					string(o, "access_token"), id == null ? null : Long.valueOf(id));
		}
	}

	/** Uploads a medical report: (status, answer). */
	static class UploadReportTask extends TextTask {
		UploadReportTask(UserHttpService.OnTextCallback callback, String phone, String token, String reportId, int createTime,
				String medicalData, String isLast, String remark, String diagnosis) {
			super(UserHttpService.OnTextCallback.class, callback, phone, token, reportId, createTime, medicalData, isLast, remark, diagnosis);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/reports", params("mobile", args[1], "access_token", args[2], "reportId", args[3],
					"createTime", args[4], "medicalData", args[5], "isLast", args[6], "remark", args[7], "diagnosis", args[8]));
		}
	}

	/** Searches members by word, type and gender: (status, list). */
	static class SearchMembersTask extends ServiceTask {
		SearchMembersTask(UserHttpService.OnMembersCallback callback, String word, int type, int gender) {
			super(callback, word, type, gender);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.request(USERS_URL + "/members", params("word", args[1], "type", args[2], "gender", args[3]));
			List<Object> list = new ArrayList<Object>();
			if (status(res) == 200) {
				try {
					List<Object> got = GSON.fromJson(text(res), new TypeToken<List<Object>>() {}.getType());
					if (got != null) {
						list = got;
					}
				} catch (Exception e) {
					return new ResultRunnable(UserHttpService.OnMembersCallback.class, args[0], 201, list);
				}
			}
			return new ResultRunnable(UserHttpService.OnMembersCallback.class, args[0], status(res), list);
		}
	}

	/** A page (0-based) of the user's consult records, newest first: (status, records). */
	static class GetDataRangeTask extends ServiceTask {
		GetDataRangeTask(UserHttpService.OnItemsCallback callback, Long pageIndex, Long pageSize) {
			super(callback, pageIndex, pageSize);
		}

		@Override
		public Runnable doWork(Object[] args) {
			HttpResponse res = AppInfo.request(USERS_URL + "/consults", params("page", args[1], "pageSize", args[2]));
			int code = status(res);
			List<ConsultBean> list = null;
			if (code == 200) {
				try {
					Type type = new TypeToken<List<ConsultBean>>() {}.getType();
					list = GSON.fromJson(text(res), type);
				} catch (Exception e) {
					code = 201;
				}
			}
			return new ResultRunnable(UserHttpService.OnItemsCallback.class, args[0], code, list);
		}
	}

	/** Saves the profile: (user id, sex "0" male / "1" female, birthday, height cm, weight kg, target weight); null keeps a value. */
	static class SaveMeasurementTask extends StatusTask {
		SaveMeasurementTask(UserHttpService.OnIdCallback callback, Long id, String sex, String birthday, Long height, Float weight,
				String targetWeight) {
			super(UserHttpService.OnIdCallback.class, callback, id, sex, birthday, height, weight, targetWeight);
		}

		@Override
		HttpResponse send(Object[] args) {
			return AppInfo.post(USERS_URL + "/profile", params("userId", args[1], "sex", args[2], "birthday", args[3],
					"height", args[4], "weight", args[5], "targetWeight", args[6]));
		}
	}

	// ------------------------------------------------------------------ ServiceCallback tasks

	/** A ticket for the WeChat profile page ({"ticket": ...}), as the TicketBean.TicketResponse its caller reads. */
	static class FetchDefaultTask extends ListTask {
		FetchDefaultTask(ServiceCallback callback, Object a, Object b) {
			super(callback, a, b);
		}

		@Override
		HttpResponse send(Object[] extras) {
			return AppInfo.request(USERS_URL + "/wechat/ticket", params());
		}

		@Override
		ServiceResponse parse(String body) {
			return GSON.fromJson(body, TicketBean.TicketResponse.class);
		}
	}

	/** The user's shipping addresses. */
	static class FetchBasicTask extends ListTask {
		FetchBasicTask(ServiceCallback callback, Object a, Object b) {
			super(callback, a, b);
		}

		@Override
		HttpResponse send(Object[] extras) {
			return AppInfo.request(USERS_URL + "/addresses", params());
		}

		@Override
		ServiceResponse parse(String body) {
			AddressList list = GSON.fromJson(body, AddressList.class);
			return list == null ? new AddressList() : list;
		}
	}

	/** Categories for a request; the list as JSON. */
	static class GetCategoryTask extends ServiceTask {
		GetCategoryTask(ServiceCallback callback, Object request) {
			super(callback, request);
		}

		@Override
		protected Result process(Object[] extras) {
			HttpResponse res = AppInfo.request(USERS_URL + "/categories", beanParams(extras[0]));
			return new Result(status(res), new JsonAnswer(text(res)));
		}
	}

	/** Categories for a request, unparsed. */
	static class GetCategoryRawTask extends GetCategoryTask {
		GetCategoryRawTask(ServiceCallback callback, Object request) {
			super(callback, request);
		}
	}

	/** Removes the address with the request's id. */
	static class GetProfileByIdTask extends ServiceTask {
		GetProfileByIdTask(ServiceCallback callback, Object request) {
			super(callback, request);
		}

		@Override
		protected Result process(Object[] extras) {
			Map<String, String> p = beanParams(extras[0]);
			HttpResponse res = AppInfo.post(USERS_URL + "/addresses/delete", params("id", p.get("id")));
			return new Result(status(res), null);
		}
	}

	/** The areas (provinces, cities, districts) under the request's id; 0 lists the provinces. */
	static class SaveProfileTask extends ListTask {
		SaveProfileTask(ServiceCallback callback, Object request) {
			super(callback, request);
		}

		@Override
		HttpResponse send(Object[] extras) {
			Map<String, String> p = beanParams(extras[0]);
			String parent = p.containsKey("parentId") ? p.get("parentId") : p.get("id");
			return AppInfo.request(HOST + "/1/areas", params("parentId", parent == null ? "0" : parent));
		}

		@Override
		ServiceResponse parse(String body) {
			ListResponse<Area> list = GSON.fromJson(body, new TypeToken<ListResponse<Area>>() {}.getType());
			return list == null ? new ListResponse<Area>() : list;
		}
	}

	/** Adds a shipping address: answers {"id": ...}. */
	static class AddAddressTask extends ServiceTask {
		AddAddressTask(ServiceCallback callback, Address address) {
			super(callback, address);
		}

		/** Where the address is posted. */
		String url() {
			return USERS_URL + "/addresses";
		}

		@Override
		protected Result process(Object[] extras) {
			HttpResponse res = AppInfo.post(url(), beanParams(extras[0]));
			int code = status(res);
			if (code != 200) {
				return new Result(code, null);
			}
			AddressSaveResult result = parse(res, AddressSaveResult.class);
			return new Result(result == null ? 201 : code, result);
		}
	}

	/** Changes a shipping address (the one with the address's id): answers {"id": ...}. */
	static class UpdateAddressTask extends AddAddressTask {
		UpdateAddressTask(ServiceCallback callback, Address address) {
			super(callback, address);
		}

		@Override
		String url() {
			return USERS_URL + "/addresses/update";
		}
	}

	/** The answer of a request kept as the JSON text the server sent. */
	static class JsonAnswer implements ServiceResponse {
		private static final long serialVersionUID = 1L;
		public final String json;

		JsonAnswer(String json) {
			this.json = json;
		}
	}
}
