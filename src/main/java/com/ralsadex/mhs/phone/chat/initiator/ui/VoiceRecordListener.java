package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.voice.VoiceRecordTouchListener;

import java.io.File;

/**
 * Press to speak: records into the consultation's folder and sends the voice message; one
 * shorter than a second is dropped.
 */
class VoiceRecordListener implements VoiceRecordTouchListener.OnRecordListener {
    final InitiatorChatFragment fragment;

    VoiceRecordListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String onRecordStart() {
        return fragment.createVoiceFilePath();
    }

    @Override
    public void onRecordFinished(String path, int seconds) {
        if (seconds < 1) {
            new File(path).delete();
            fragment.showToastResId(R.string.chat_detail_voice_short);
        } else {
            fragment.sendVoiceMessage(path);
        }
    }
}
