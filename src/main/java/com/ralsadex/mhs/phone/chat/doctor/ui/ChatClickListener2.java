/*
 * Routes clicks on the chat screen's buttons to GroupChatFragment2, reading and changing the
 * fragment's package-visible views and consult directly. The branch is chosen by the clicked
 * view's id, and ids not listed here do nothing. The buttons switch between the voice and text
 * input panels, send typed text, show or hide the extra-actions panel, and take or pick photos.
 * Other buttons open screens through ChatNavigator using the consult's patient and consult ids.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ConsultFormatter;

class ChatClickListener2 implements View.OnClickListener
{
	final GroupChatFragment2 fragment;
	ChatClickListener2(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.backBtn){
			fragment.getActivity().finish();
		} else if (id == R.id.patienInfoIv){

			fragment.getActivity().finish();

			ChatNavigator.openPatientInfo(fragment.context, ConsultFormatter.format(fragment.consult));
		} else if (id == R.id.vTextBtn){
			fragment.voiceLayout.setVisibility(View.GONE);
			fragment.textLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.vVoiceBtn){
			fragment.hideKeyboard();
			fragment.voiceLayout.setVisibility(View.VISIBLE);
			fragment.textLayout.setVisibility(View.GONE);
		} else if (id == R.id.btn_send){
			// prepareSend runs before the text is read and the box is cleared. sendMessage then
			// gets type 1 and the captured text, the same pair ChatItemClickHandler uses to resend
			// a text message.
			fragment.prepareSend();
			String message = fragment.inputEdit.getText().toString();
			fragment.inputEdit.setText("");
			fragment.sendMessage(1, message);
		} else if (id == R.id.vMoreBtn || id == R.id.vMoreBtn1){
			// Both more buttons share one toggle. A GONE panel is shown after the keyboard is
			// closed, and a panel in any other state is hidden.
			if (fragment.moreLayout.getVisibility() == View.GONE){
				fragment.hideKeyboard();
				fragment.moreLayout.setVisibility(View.VISIBLE);
			} else{
				fragment.moreLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.vTakePicBtn){
			fragment.takePhoto();
		}
		else if (id == R.id.vPicBtn){
			fragment.pickPhoto();
		}
		else if (id == R.id.vQuickRespBtn){
			// The quick-reply button toggles the LoginChecker panel.
			// GroupChatFragment2.handleKeyEvent makes the same check so that Back closes it.
			if (LoginChecker.isShowing()){
				LoginChecker.hide(fragment.getActivity());
			} else{
				LoginChecker.show(fragment.getActivity(),
						R.id.mid_content, new LoginCallback(this));
			}
		} else if (id == R.id.vHistoryBtn){
			ChatNavigator.openHistory(
					fragment.context, fragment.consult.patientId);
		} else if (id == R.id.vDailyBtn){
			// The value 29 matches the code that GroupChatFragment2.onActivityResult checks before
			// copying a returned "remind" extra into the input box.
			ChatNavigator.openDiseaseCourse(
					fragment,
					29,
					fragment.consult.patientId, fragment.consult.id);
		} else if (id == R.id.vFlupBtn){
			ChatNavigator.openFollowUp(fragment,
					fragment.consult.patientId, fragment.consult.id, 0);
		} else if (id == R.id.vQuestion){
			// consult.doctorId is overwritten with the logged-in user's id before formatting, so
			// the chooser receives the current doctor.
			fragment.consult.doctorId = fragment.currentDoctorId;
			ChatNavigator.openQuestionChooser(fragment, 1, 22, ConsultFormatter.format(fragment.consult));
		} else if (id == R.id.vArticleMyDoc){
			ChatNavigator.openArticleChooser(fragment, 21, true);
		}
	}
}
