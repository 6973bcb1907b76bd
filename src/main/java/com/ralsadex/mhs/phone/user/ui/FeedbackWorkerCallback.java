/*
 * Turns the result of sending a feedback message into messages on the feedback manager's handler.
 * On code 200 it posts a status update carrying the message id, narrowed to int, and shows a
 * success toast. On any other code it schedules a retry for the same id five seconds later.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Message;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.http.FeedbackHttpService;
import com.ralsadex.mhs.phone.utilities.R;

/**
 * 发送消息回调函数
 *
 */
class FeedbackWorkerCallback implements FeedbackHttpService.MessageSendCallback {
	final FeedbackManager worker;
	FeedbackWorkerCallback(FeedbackManager worker){
		this.worker = worker;
	}
	
	@Override
	public void onResult(Integer errorCode, Long messageId) {
		Logger.debug("FeedbackWorker", "sendMessage() errorCode=" + errorCode);
		if (errorCode == 200) {
			Message msg = Message.obtain(worker.handler, FeedbackManager.MSG_UPDATE_STATUS, messageId.intValue(), 0);
			msg.sendToTarget();
			Toast.makeText(worker.context, worker.context.getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
		} else {
			// 发送失败，5秒后重新发送
			Message msg = Message.obtain(worker.handler, FeedbackManager.MSG_RETRY_SEND, messageId.intValue(), 2);
			worker.handler.sendMessageDelayed(msg, 5000);
		}
	}
}
