/*
 * Keeps user feedback in a local database and submits it through FeedbackApi. sendMessage builds a
 * FeedbackMessage, inserts it with FeedbackDao, then passes it to uploadMessage, which copies it
 * and the current user's details into a FeedbackRequest. fetchServerMessages requests feedback
 * from the server with a lastId. Replies go to FeedbackWorkerCallback and FeedbackSyncListener,
 * each given this shared single instance, which keeps the application context.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralsadex.mhs.android.tools.AppInstallUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.FeedbackDao;
import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;
import com.ralsadex.mhs.phone.http.FeedbackApi;
import com.ralsadex.mhs.phone.http.bean.feedback.FeedbackRequest;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackManager {

	private static final String TAG = "FeedbackWorker";
	static final int MSG_RETRY_SEND = 100;
	static final int MSG_UPDATE_STATUS = 101;

	private static FeedbackManager instance = null;

	Context context = null;
	Handler handler = new FeedbackHandler(this);
	int pendingCount = 0;

	private FeedbackManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call stores that caller's application context; later calls return the same
	 * instance and ignore their argument.
	 */
	public static FeedbackManager getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackManager(context.getApplicationContext());
		}
		return instance;
	}

	public void fetchServerMessages(String lastId) {
		new FeedbackApi().requestFeedback(UserMgr.getCurrentUser(context).accessToken, lastId, new FeedbackSyncListener(this));
	}

	/**
	 * Appends a comma after every entry, so [a, b] gives "a,b," and an empty list gives an empty
	 * string.
	 */
	private String joinFiles(List<String> fileList) {
		StringBuilder sb = new StringBuilder();
		for (String str : fileList) {
			sb.append(str).append(",");
		}
		return sb.toString();
	}

	private String getClientIp() {
		return "";
	}

	private String getDeviceIdentify() {
		return "";
	}

	public void sendMessage(String content, List<String> fileList) {
		List<FeedbackMessage> msgList = new ArrayList<FeedbackMessage>();

		FeedbackMessage feedback = new FeedbackMessage();
		feedback.setContact(context.getString(R.string.feedback_contact_me));
		// The current time in milliseconds, as text, serves as the title, and the typed content is
		// stored as the name.
		feedback.setTitle("" + System.currentTimeMillis());
		feedback.setName(content);
		feedback.setType(1);
		feedback.setStatus(0);
		feedback.setImages(joinFiles(fileList));

		msgList.add(feedback);

		// 纪录到本地数据库
		boolean ret = FeedbackDao.getInstance(context).insertMessages(msgList);
		// Logs the insert result; the upload below runs whether or not the insert succeeded.
		Logger.debug(TAG, "sendMessage() insert into local db msgList=" + msgList + ", result=" + ret);

		// 发送消息
		uploadMessage(feedback);
	}

	void uploadMessage(FeedbackMessage feedback) {
		UserInfo currentUser = UserMgr.getCurrentUser(context);
		// A null message is logged and nothing is sent.
		if (feedback == null) {
			Logger.debug(TAG, "sendMessage() feedback=" + feedback);
			return;
		}

		FeedbackRequest feedbackInfo = new FeedbackRequest();
		feedbackInfo.id = feedback.getId();
		feedbackInfo.accessToken = currentUser.accessToken;
		feedbackInfo.type = "other";
		// User fields that are null or empty are sent as empty strings.
		feedbackInfo.name = (TextUtils.isEmpty(currentUser.name)) ? "" : currentUser.name;
		feedbackInfo.mobile = (TextUtils.isEmpty(currentUser.email)) ? "" : currentUser.email;
		feedbackInfo.email = (TextUtils.isEmpty(currentUser.password)) ? "" : currentUser.password;
		feedbackInfo.ip = getClientIp();
		feedbackInfo.deviceIdentify = getDeviceIdentify();
		feedbackInfo.description = feedback.getName();
		feedbackInfo.version = AppInstallUtils.getVersionName(context);
		feedbackInfo.files = feedback.getImageList();

		FeedbackApi apiClient = new FeedbackApi();
		apiClient.submitFeedback(feedbackInfo, new FeedbackWorkerCallback(this));
	}
}
