/*
 * Receives the server's feedback comment list and turns each comment into a FeedbackMessage with
 * status 1 and type 1. It saves the batch through MessageDao, then sends a local broadcast so that
 * listening screens can reload. Any other result code only logs a failure and writes nothing.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;
import com.ralsadex.mhs.phone.http.FeedbackHttpService;
import com.ralsadex.mhs.phone.http.bean.message.FeedbackComment;

import java.util.ArrayList;
import java.util.List;

class FeedbackSyncListener implements FeedbackHttpService.MessageListCallback {

	final FeedbackManager owner; 
	FeedbackSyncListener(FeedbackManager owner){
		this.owner = owner;
	}

	@Override
	public void onMessagesLoaded(Integer rcode, List<FeedbackComment> msgList) {
		if (rcode == 200) {
			List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
			for (FeedbackComment msg : msgList) {
				FeedbackMessage feed = new FeedbackMessage();
				feed.setCreateTime(msg.id); 
				feed.setName(msg.comments);
				feed.setReply(msg.creatorId);
				feed.setTitle(msg.createTime + "");
				feed.setStatus(1);
				feed.setType(1);
				feed.setContact(msg.creatorId);
				list.add(feed);
			}
			// The broadcast goes out whatever saveAll returns, and ret only reaches the log. With
			// an empty list, saveAll gets an empty batch, the broadcast is still sent, and the log
			// shows msgList=0.
			boolean ret = MessageDao.getInstance(owner.context).saveAll(list);
			LocalBroadcastManager.getInstance(owner.context).sendBroadcast(new Intent("com.ralsadex.mhs.phone.ACTION_FEEDBACK_DATA_CHANGED"));
			Logger.debug("FeedbackWorker", "catchMessageFromServer() success msgList=" + msgList.size() + ", result=" + ret);
		} else {
			Logger.debug("FeedbackWorker", "catchMessageFromServer() fail");
		}
	}

}
