/*
 * Retries uploading a stored feedback message and records its status, driven by messages posted to
 * this handler. A retry message carries the feedback id in arg1; each retry reloads that row and
 * hands it to the FeedbackManager singleton, and once the retry count passes three the status is
 * written instead.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.db.FeedbackDao;
import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;

class FeedbackHandler extends Handler {
    final FeedbackManager worker;

    FeedbackHandler(FeedbackManager worker) {
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case FeedbackManager.MSG_RETRY_SEND:
                // 尝试将消息发送出去
                Logger.debug("FeedbackWorker", "sendMessage() feedback try " + this.worker.pendingCount);
                // pendingCount lives on the manager, not on the message, so all retries share it:
                // it reaches 1, 2 and 3 on three retries and 4 on the fourth, which stops retrying
                // and resets it to 0.
                worker.pendingCount++;
                // The status message forwards arg1 and arg2 unchanged, so the sender's arg2 is the
                // status that gets stored.
                if (worker.pendingCount > 3) {
                    // 反馈错误
                    worker.pendingCount = 0;
                    // 通知消息状态更新
                    Message.obtain(worker.handler, FeedbackManager.MSG_UPDATE_STATUS, msg.arg1, msg.arg2).sendToTarget();
                    break;
                }
                // 查询消息
                FeedbackMessage feedbackMsg = FeedbackDao.getInstance(worker.context).getById(msg.arg1);
                // A row no longer in the database ends this retry without an upload.
                if (feedbackMsg != null) {
                    FeedbackManager.getInstance(worker.context).uploadMessage(feedbackMsg);
                }
                break;
            case FeedbackManager.MSG_UPDATE_STATUS:
                // 更新消息记录的状态
                FeedbackDao.getInstance(worker.context).updateStatus(msg.arg1, msg.arg2);
                break;
        }
    }

}
