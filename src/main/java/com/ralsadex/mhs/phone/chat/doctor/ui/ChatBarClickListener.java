/*
 * Dispatches clicks from the group chat's top bar and input bar by view id to the owning
 * GroupChatFragment. It switches between voice and text input, toggles the extra-actions panel,
 * sends typed text and starts photo capture or picking.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.R;

class ChatBarClickListener implements View.OnClickListener {
    final GroupChatFragment owner;

    ChatBarClickListener(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            owner.getActivity().finish();
        } else if (id == R.id.patienInfoIv) {
            // The activity is finished before the patient info screen opens, so going back from
            // there does not return to this chat.
            owner.getActivity().finish();
            ChatNavigator.openGroupPatientInfo(owner, owner.groupId);
        } else if (id == R.id.vTextBtn) {
            owner.voiceLayout.setVisibility(View.GONE);
            owner.textLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.vVoiceBtn) {
            owner.hideKeyboard();
            owner.voiceLayout.setVisibility(View.VISIBLE);
            owner.textLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_send) {
            // prepareSend runs before the text is read. The text is copied before the field is
            // cleared, then sent as a type 1 message.
            owner.prepareSend();
            String text = owner.inputEdit.getText().toString();
            owner.inputEdit.setText("");
            owner.sendMessage(1, text);
        } else if (id == R.id.vMoreBtn || id == R.id.vMoreBtn1) {
            // Both more buttons toggle the same panel, and the keyboard is hidden only when the
            // panel opens.
            if (owner.moreLayout.getVisibility() == View.GONE) {
                owner.hideKeyboard();
                owner.moreLayout.setVisibility(View.VISIBLE);
            } else {
                owner.moreLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.vTakePicBtn) {
            owner.takePhoto();
        } else if (id == R.id.vPicBtn) {
            owner.pickPhoto();
        }
    }
}
