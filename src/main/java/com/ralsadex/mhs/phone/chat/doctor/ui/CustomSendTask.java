package com.ralsadex.mhs.phone.chat.doctor.ui;

/**
 * A send the doctor's chat holds back until the consultation is his: then it goes out.
 */
class CustomSendTask implements DoctorChatFragment.AnswerAction {
    final DoctorChatFragment fragment;
    final int type;
    final Object target;
    final BaseChatFragment.SendCallback callback;

    CustomSendTask(DoctorChatFragment fragment, int type, Object target, BaseChatFragment.SendCallback callback) {
        this.fragment = fragment;
        this.type = type;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        fragment.send(type, target, callback);
    }
}
