/*
 * Handles Baidu Frontia push callbacks for bind, unbind, tag operations, pass-through messages and
 * notification clicks. Each callback logs a summary and appends it, timestamped, to the shared
 * text in PushUtils.logText. A successful bind sets the bound flag and passes the user id, channel
 * id and a network id on through PushBindRequest. A successful unbind clears the flag.
 */
package com.ralsadex.mhs.phone.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ralsadex.mhs.phone.http.PushBindRequest;
import com.ralsadex.mhs.phone.PushUserInfo;
import com.ralsadex.mhs.phone.PushUserInfoProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 将带时间的消息内容追加到日志文本中
	 * @param context	上下文
	 * @param s			追加的内容
	 */
	private void appendLog(final Context context,final String s){
		Log.d(TAG, "updateContent=" + s);

		String prev = "";
		prev += PushUtils.logText;
		// A newline is added only when the log already has text, so the first entry has no leading
		// line break; with an empty log and a call at 09:05:07 the result is "09-05-07: " followed
		// by s.
		if (!prev.equals(""))
			prev += "\n";
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		prev += sdf.format(new Date()) + ": ";
		PushUtils.logText = prev + s;
	}
	
	
	
	/**
	 * 绑定请求的回调，可获取绑定结果及对应的appid、channelid、userId。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// 绑定成功，设置已绑定flag
		if (errorCode == 0) {
			// Only errorCode 0 marks the device as bound; any other code is just logged and
			// appended.
			PushUtils.setBind(context, true);

			// requestId is the fallback network id; it is replaced by the stored user's networkId
			// whenever user info exists.
			String networkid = requestId;

			// 获取用户信息
			PushUserInfo info = PushUserInfoProvider.getUserInfo(context);
			if (info != null) {
				networkid = "" + info.networkId;
			}

			PushBindRequest request = new PushBindRequest(context);
			// The outcome of the bind request comes back through BindCallback, which is given this
			// receiver.
			request.bind(userId, channelId, networkid, new BindCallback(this));
		}

		// The summary is appended whether or not the bind succeeded, after any bind request has
		// been started.
		appendLog(context,responseString);

	}
	
	/**
	 * 接收透传消息的函数。
	 */
	@Override
	public void onMessage(Context context, String message,String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			// A malformed custom-content string only prints a stack trace, and the message is
			// still appended to the log below.
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		appendLog(context,messageString);

	}

	/**
	 * 接收通知点击的函数。
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				// Parsed the same way as in onMessage, so a JSON error does not stop the log
				// append.
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		appendLog(context,notifyString);

	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		appendLog(context,responseString);

	}

	/**
	 * delTags() 的回调函数。
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		appendLog(context,responseString);

	}

	/**
	 * listTags() 的回调函数。
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the other tag callbacks, this summary leaves out requestId.
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);

		appendLog(context,responseString);
	}

	/**
	 * 解绑定的回调函数。
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// 解绑定成功，设置未绑定flag
		if (errorCode == 0) {
			// Only a successful unbind clears the bound flag; after a failed unbind the flag keeps
			// its previous value.
			PushUtils.setBind(context, false);
		}
		appendLog(context,responseString);
	}
}
