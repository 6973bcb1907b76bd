/*
 * Receives the result of asking for reply rights on a free consultation tapped at a given list
 * position. On code 200 with a sub-account, it turns the tapped ConsultMessage into an
 * ImBaseMessage. It fills in the sub-account names and user id, stores the message and opens the
 * chat for its id. On code 500 it maps the error code to a dialog or toast, and any other code
 * gets a generic failure toast. It reaches the fragment's items, context and login info through
 * the click listener that created it.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.AlertDialog;

import com.jalroza.consultantionsdk.api.bean.ConsultMessage;
import com.jalroza.consultantionsdk.api.bean.ErrorResponse;
import com.jalroza.consultantionsdk.api.bean.SubAccountInfo;
import com.jalroza.consultantionsdk.api.callback.ReplyAuthCallback;
import com.jalroza.im.ConsultStore;
import com.jalroza.im.ImBaseMessage;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.common.ConsultFormatter;

/** 免费咨询回复权限请求回调 */
class FreeConsultReplyCallback implements ReplyAuthCallback {
    final FreeConsultItemClickListener owner;
    /**
     * Index into owner.fragment.items captured at tap time. It is checked against the list's
     * current size before use, because the result arrives asynchronously.
     */
    final int position;

    FreeConsultReplyCallback(FreeConsultItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onConsultantionReplyAuth(int code, SubAccountInfo response, ErrorResponse errorResponse) {
        Logger.log("onConsultantionReplyAuth:code=" + code);
        // Progress is dismissed first so that it closes on every outcome.
        owner.fragment.dismissProgress();

        // 如果是正常状态
        if (code == 200) {
            if (response == null) {
                ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_server_logic_error);
            } else {
                // An out-of-range position, a null element or a null format result skips storing
                // and navigation with no toast.
                if (owner.fragment.items.size() > position) {
                    ConsultMessage consultMessage = (ConsultMessage) owner.fragment.items.get(position);
                    if (consultMessage != null) {
                        ImBaseMessage imMessage = ConsultFormatter.format(consultMessage);
                        if (imMessage != null) {
                            // The doctor's sub-account name is set empty, while the patient's
                            // comes from the reply.
                            imMessage.doctorSubAccountName = "";
                            imMessage.patientSubAccountName = response.subAccountName;
                            imMessage.userId = owner.fragment.loginInfo.userId;
                            // The question is saved only when the message itself was stored, keyed
                            // by the message id as a string. Navigation happens whether or not
                            // saving succeeded.
                            if (ConsultStore.save(imMessage)) {
                                ConsultStore.saveQuestion(imMessage.id + "", imMessage.question, imMessage.createTime);
                            }

                            ChatNavigator.open(owner.fragment, imMessage.id + "", 1);
                        }
                    }
                }
            }
        } else if (code == 500) {
            if (errorResponse != null) {
                Logger.log("onConsultantionReplyAuth:errorResponse=" + errorResponse.errCode);

                // 12301 gets a dialog with a single confirm button handled by
                // ReplyDialogClickListener. 12302 to 12304 each get their own toast, and any other
                // code gets the generic failure toast.
                switch (errorResponse.errCode) {
                    case 12301:
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage(R.string.clinic_free_cs_has_reply);
                        builder.setPositiveButton(R.string.clinic_i_know, new ReplyDialogClickListener(this));
                        builder.create().show();
                        break;
                    case 12302:
                        ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_get_doctor_error);
                        break;
                    case 12303:
                        ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_has_closed);
                        break;
                    case 12304:
                        ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_un_closed);
                        break;
                    default:
                        ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_get_failed);
                }
            } else {
                // A 500 without error details falls back to the generic failure toast.
                ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_get_failed);
            }
        } else {
            ToastUtils.show(owner.fragment.context, R.string.chat_free_cs_get_failed);
        }
    }
}
