/*
 * Routes every click on the doctor chat screen's buttons to the shared DoctorChatFragment,
 * dispatching on the view id. Most branches either toggle layouts inside the fragment or open
 * another screen through ChatNavigator with data from the fragment's consult. The two upload
 * branches show loading and hand the result to SaveRecordCallback or AddCaseFileCallback, which
 * reach the fragment again through this listener's chatFragment field.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ConsultFormatter;
import com.ralsadex.mhs.phone.http.CaseFileApi;

class ChatClickListener implements View.OnClickListener{

    /**
     * Every branch uses this fragment's views, consult and helpers, and the callbacks created here
     * read it through this listener.
     */
    final DoctorChatFragment chatFragment;

    ChatClickListener(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backBtn) {
            chatFragment.getActivity().finish();
        }
        else if (viewId == R.id.patienInfoIv) { //查看病例详细
            ChatNavigator.openPatientInfo(chatFragment.context, ConsultFormatter.format(chatFragment.consult));
        }
        else if (viewId == R.id.vTakePicBtn) {
            chatFragment.takePhoto();
        }
        else if (viewId == R.id.vPicBtn) {
            chatFragment.pickPhoto();
        }
        else if (viewId == R.id.vQuickRespBtn) {
            // Works as a toggle: a second tap closes the LoginChecker panel already shown in
            // R.id.center_content instead of showing it again.
            if(LoginChecker.isShowing()) {
                LoginChecker.dismiss(chatFragment.getActivity());
            } else {
                LoginChecker.show(chatFragment.getActivity(), R.id.center_content, new LoginCallback(this));
            }
        }
        else if (viewId == R.id.saveRecordBtn) {
            // Save-record and add-case-file upload the same consult id; they differ only in the
            // callback, which passes a different request code to the editor when no case file
            // comes back.
            chatFragment.showLoading();
            (new CaseFileApi(chatFragment.context)).upload(chatFragment.consultId +"", new SaveRecordCallback(this));
        }
        else if (viewId == R.id.vHistoryBtn) {
            ChatNavigator.openHistory(chatFragment.context, chatFragment.consult.patientId);
        }
        else if ((viewId == R.id.vMoreBtn) ||(viewId == R.id.vMoreBtn1)) {
            // Showing moreLayout hides the keyboard first; any other visibility state collapses
            // it.
            if (chatFragment.moreLayout.getVisibility() == View.GONE) {
                chatFragment.hideKeyboard();
                chatFragment.moreLayout.setVisibility(View.VISIBLE);
            } else {
                chatFragment.moreLayout.setVisibility(View.GONE);
            }
        }
        else if (viewId == R.id.vAnswerBtn) {
            // Claims the consultation; on success GrabAnswerCallback reloads the consult and sends
            // a greeting.
            chatFragment.claimConsultation(new GrabAnswerCallback(this));
        }
        else if(viewId == R.id.btn_send) {
            // prepareSend runs before the input text is read, and the text is sent as message type
            // 1.
            chatFragment.prepareSend();
            String content = chatFragment.inputEdit.getText().toString();
            chatFragment.sendMessage(1, content);
        }
        else if (viewId == R.id.vTextBtn){
            chatFragment.voiceLayout.setVisibility(View.GONE);
            chatFragment.textLayout.setVisibility(View.VISIBLE);
        }
        else if (viewId == R.id.vVoiceBtn) {
            chatFragment.hideKeyboard();
            chatFragment.voiceLayout.setVisibility(View.VISIBLE);
            chatFragment.textLayout.setVisibility(View.GONE);
        }
        else if(viewId == R.id.addCaseFile) {
            chatFragment.showLoading();
            (new CaseFileApi(chatFragment.context)).upload(chatFragment.consultId +"", new AddCaseFileCallback(this));

        }
        else if (viewId == R.id.viewCaseFile) {
            // Gender 1 selects the female label and any other value the male one; for example
            // gender 1 and age 35 give the female label, " , 35", the year unit and a newline.
            String patienInfo = ((chatFragment.consult.getGender() == 1)? chatFragment.context.getString(R.string.female) : chatFragment.context.getString(R.string.male))
                    + " , "+ chatFragment.consult.getAge() + chatFragment.context.getString(R.string.age_unit_annum) + "\n";
            ChatNavigator.openCaseFileList(chatFragment.context, chatFragment.consult.patientId, patienInfo);
        }
        else if (viewId == R.id.vDailyBtn) {
            ChatNavigator.openDiseaseCourse(chatFragment, 29, chatFragment.consult.patientId, chatFragment.consult.id);
        }
        else if (viewId == R.id.vFlupBtn) {
            ChatNavigator.openFollowUp(chatFragment, chatFragment.consult.patientId, chatFragment.consult.id, 0);
        }
        else if (viewId == R.id.vQuestion) {
            // This writes into the consult object the fragment keeps, so the changed doctorId
            // stays for all later uses.
            chatFragment.consult.doctorId = chatFragment.currentDoctorId; //为了让关联问题酒能正确的传递doctorId和consultId
            ChatNavigator.openQuestionChooser(chatFragment, 0, 22, ConsultFormatter.format(chatFragment.consult));
        }
        else if (viewId == R.id.vArticleMyDoc) {
            ChatNavigator.openArticleChooser(chatFragment,
                    21, true);
        }
    }
}
