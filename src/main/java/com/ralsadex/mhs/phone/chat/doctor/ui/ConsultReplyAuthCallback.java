/*
 * Reacts to the reply-auth request sent when a search result is tapped, after first closing the
 * loading dialog. On code 200 it saves the consultation at the tapped position to ConsultationDb
 * and opens its chat with 1 as the last argument. On code 500 it picks a toast by the error code,
 * except 12303, which opens the chat with 3 instead. Any other outcome shows the generic failure
 * toast.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.core.bean.ErrorResponse;
import com.jalroza.consultantionsdk.core.bean.ReplyAuthInfo;
import com.jalroza.consultantionsdk.core.listener.ReplyAuthListener;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.chat.R;

class ConsultReplyAuthCallback implements ReplyAuthListener {
    final SearchItemClickListener listener;
    final int position;

    ConsultReplyAuthCallback(SearchItemClickListener searchItemClickListener, int position) {
        this.listener = searchItemClickListener;
        this.position = position;
    }

    @Override
    public void onConsultantionReplyAuth(int errCode, ReplyAuthInfo info, ErrorResponse errorResponse) {
        Logger.log("onConsultantionReplyAuth:code=" + errCode);
        this.listener.fragment.hideLoadingDialog();
        if (errCode == 200) {
            Logger.log("onConsultantionReplyAuth:subAccountName=" + info.subAccountName);
            // The position was captured at tap time and the list is read again here, so it must
            // still hold the same rows when the answer arrives.
            ConsultMessage consult = this.listener.fragment.consults.get(this.position);
            if (consult != null) {
                // The chat reads the consultation from the ones the device keeps.
                ConsultationDb.getInstance().save(consult);
                ChatNavigator.openConsultChat(this.listener.fragment, "" + consult.id, 1);
            }
        } else if (errCode == 500) {
            // A 500 without an error body falls through to the generic failure toast after the
            // switch.
            if (errorResponse != null) {
                Logger.log("onConsultantionReplyAuth:errorResponse=" + errorResponse.errCode);
                switch (errorResponse.errCode) {
                    case 12301:
                        ToastUtils.show(this.listener.fragment.context, R.string.chat_free_cs_has_reply);
                        return;
                    case 12302:
                        ToastUtils.show(this.listener.fragment.context, R.string.chat_free_cs_get_doctor_error);
                        return;
                    case 12303:
                        // Same steps as the success path, but the chat opens with 3 as its last
                        // argument; a null entry shows nothing at all.
                        ConsultMessage consult = this.listener.fragment.consults.get(this.position);
                        if (consult != null) {
                            ConsultationDb.getInstance().save(consult);
                            ChatNavigator.openConsultChat(this.listener.fragment, "" + consult.id, 3);
                            return;
                        }
                        return;
                    default:
                        ToastUtils.show(this.listener.fragment.context, R.string.chat_free_cs_get_failed);
                        return;
                }
            }
            ToastUtils.show(this.listener.fragment.context, R.string.chat_free_cs_get_failed);
        } else {
            ToastUtils.show(this.listener.fragment.context, R.string.chat_free_cs_get_failed);
        }
    }
}
