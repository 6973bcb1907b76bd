package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.http.bean.casefile.UploadResult;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * Opens the pages the doctor's chat screens lead to. Those this app has open (the chat, the
 * consultation's case record, the patient's case files, an archive, web pages); the doctor-app
 * pages it does not have (disease course, follow-up, question and article choosers, case editor,
 * record card) say so.
 */
class ChatNavigator {

    private ChatNavigator() {
    }

    /** The archive (case file) detail. */
    static void openCaseFileDetail(Context context, CaseFileBean caseFile) {
        ChatLauncher.launch(context, caseFile, "存档详情");
    }

    /** The doctor's chat of the consultation consultId: pageType 1 answers it, 3 reads it. */
    static void openConsultChat(Fragment fragment, String consultId, int pageType) {
        Intent intent = new Intent(fragment.getActivity(), WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DoctorChatFragment.class);
        intent.putExtra("consuId", consultId);
        intent.putExtra("pageType", pageType);
        fragment.startActivity(intent);
    }

    /** The patient's case as the consultation gives it: question, sex and age. */
    static void openPatientInfo(Context context, ConsultMessage consult) {
        CaseFileBean bean = new CaseFileBean();
        bean.setConsultId(String.valueOf(consult.id));
        bean.setPatientId((int) consult.userId);
        bean.setDoctorUserId((int) consult.doctorId);
        bean.setCreateTime(consult.createTime);
        bean.setQuestion(consult.description);
        ChatLauncher.launch(context, bean, context.getString(R.string.clinic_patient_info));
    }

    /** The patient's case of the group chat's consultation (groupId), when the device keeps it. */
    static void openGroupPatientInfo(Fragment fragment, String groupId) {
        ConsultMessage consult = null;
        try {
            consult = ConsultationDb.getInstance().get(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            consult = null;
        }
        if (consult != null) {
            openPatientInfo(fragment.getActivity(), consult);
        } else {
            notInApp(fragment.getActivity());
        }
    }

    /** The patient's earlier consultations, as their case files. */
    static void openHistory(Context context, long patientId) {
        openCaseFileList(context, patientId, null);
    }

    static void openCaseFileList(Context context, long patientId, String patientInfo) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, CaseFileListFragment.class);
        intent.putExtra("patientId", patientId);
        intent.putExtra("patientInfo", patientInfo);
        context.startActivity(intent);
    }

    /** The case file just saved. */
    static void openCaseFile(Context context, UploadResult result) {
        ChatLauncher.launch(context, result.id, context.getString(R.string.clinic_case_file));
    }

    static void openWebPage(Fragment fragment, String title, String url) {
        fragment.startActivity(webPage(fragment, title, url));
    }

    static void openWebPageForResult(Fragment fragment, int requestCode, String title, String url) {
        fragment.startActivityForResult(webPage(fragment, title, url), requestCode);
    }

    private static Intent webPage(Fragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), OnlineWebViewer.class);
        intent.putExtra(OnlineWebViewer.EXTRA_URL, url);
        intent.putExtra(OnlineWebViewer.EXTRA_TITLE, title);
        return intent;
    }

    static void openDiseaseCourse(Fragment fragment, int requestCode, long patientId, String consultId) {
        notInApp(fragment.getActivity());
    }

    static void openFollowUp(Fragment fragment, long patientId, String consultId, int type) {
        notInApp(fragment.getActivity());
    }

    static void openQuestionChooser(Fragment fragment, int type, int requestCode, ConsultMessage consult) {
        notInApp(fragment.getActivity());
    }

    static void openArticleChooser(Fragment fragment, int requestCode, boolean mine) {
        notInApp(fragment.getActivity());
    }

    static void openCaseEditor(Fragment fragment, ConsultMessage consult, int requestCode) {
        notInApp(fragment.getActivity());
    }

    static void openRecordCard(Context context, int patientId, int recordId) {
        notInApp(context);
    }

    private static void notInApp(Context context) {
        Toast.makeText(context, R.string.clinic_page_not_in_app, Toast.LENGTH_SHORT).show();
    }
}
