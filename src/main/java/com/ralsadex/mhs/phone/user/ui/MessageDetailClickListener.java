/*
 * Handles the buttons of a message detail screen, writing the message's status before closing it.
 * Confirming a consult message marks it agreed where an id is known and starts a transfer through
 * ChatInitiator, whose callback sets the status back to pending if no message comes back; service
 * and archive messages are marked read; cancelling marks only consult messages rejected.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.modules.R;

class MessageDetailClickListener implements View.OnClickListener {
    final UserCenterMessageDetail detail;

    MessageDetailClickListener(UserCenterMessageDetail d) {
        detail = d;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            detail.finish();
        } else if (id == R.id.vBtnOk) {
            if (detail.type == MessageDao.TYPE_CONSULT) {
                // 同意，发送会诊变更
                if (detail.id >= 0) {
                    detail.messageDb.updateStatusById(detail.id, MessageDao.STATUS_AGREED);
                } else if (detail.cid >= 0) {
                    detail.messageDb.updateStatusByCid(detail.cid, MessageDao.STATUS_AGREED);
                }
                ChatInitiator.transfer(detail, detail.cid, new TransferResultCallback(this));
            } else if (detail.type == MessageDao.TYPE_SERVICE) {
                // 服务变更提醒
                if (detail.id >= 0) {
                    detail.messageDb.updateStatusById(detail.id, MessageDao.STATUS_READ);
                }
            } else if (detail.type == MessageDao.TYPE_ARCHIVE) {
                // 存档提醒
                if (detail.id >= 0) {
                    detail.messageDb.updateStatusById(detail.id, MessageDao.STATUS_READ);
                }
            }
            // The screen is finished without waiting for the transfer result.
            detail.finish();
        } else if (id == R.id.vBtnCancel) {
            if (detail.type == MessageDao.TYPE_CONSULT) {
                if (detail.id >= 0) {
                    detail.messageDb.updateStatusById(detail.id, MessageDao.STATUS_REJECTED);
                }
            }
            detail.finish();
        }
    }
}
