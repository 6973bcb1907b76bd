package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * Opens the pages the doctor's chat screens lead to.
 */
class ChatNavigator {

    /**
     * The doctor's chat screen. It is named rather than referenced: it is not in the build yet
     * (README, leave-outs), and where it is missing the chat does not open.
     */
    static final String DOCTOR_CHAT = "com.ralsadex.mhs.phone.chat.doctor.ui.DoctorChatFragment";

    private ChatNavigator() {
    }

    /** The archive (case file) detail. */
    static void openCaseFileDetail(Context context, CaseFileBean caseFile) {
        ChatLauncher.launch(context, caseFile, "存档详情");
    }

    /** The doctor's chat of the consultation consultId: pageType 1 answers it, 3 reads it. */
    static void openConsultChat(Fragment fragment, String consultId, int pageType) {
        Class<?> page;
        try {
            page = Class.forName(DOCTOR_CHAT);
        } catch (ClassNotFoundException e) {
            Toast.makeText(fragment.getActivity(), "咨询信息错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, page);
        intent.putExtra("consuId", consultId);
        intent.putExtra("pageType", pageType);
        fragment.startActivity(intent);
    }
}
