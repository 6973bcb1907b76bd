/*
 * Receives the outcome of a consult transfer started from the message detail screen. A non-null
 * message counts as success and shows a toast; a null one sets the message back to pending by row
 * id when that id is not negative, so tapping it in the list opens it again.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.db.MessageDao;

class TransferResultCallback implements ChatInitiator.ConsultationCallback {
    final MessageDetailClickListener parent;

    TransferResultCallback(MessageDetailClickListener p) {
        parent = p;
    }

    @Override
    public void onChatHandled(ConsultMessage msg) {
        if (msg != null) {
            Toast.makeText(parent.detail, "转移成功", Toast.LENGTH_SHORT).show();
        } else {
            // 更新消息状态
            if (parent.detail.id >= 0) {
                parent.detail.messageDb.updateStatusById(parent.detail.id, MessageDao.STATUS_PENDING);
            }
        }
    }
}
