/*
 * Runnable for one message. A voice message (type 3) with a file path plays through the fragment's
 * media manager and is reset when playback ends; any other message is reset at once. Resetting
 * sets its status to 0 and redraws the list.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ralsadex.mhs.phone.chat.data.ChatMessage;

/**
 * The voice message was marked as heard: plays it (state 4 while playing, 0 after).
 */
class VoiceReadListener implements Runnable {
    final InitiatorChatFragment fragment;
    final ChatMessage message;

    VoiceReadListener(InitiatorChatFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (3 == message.type && !TextUtils.isEmpty(message.voicePath) && fragment.mediaManager != null) {
            // playVoice calls this listener even when the file fails to play, so done() runs in
            // either case.
            fragment.mediaManager.playVoice(message.voicePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    done();
                }
            });
        } else {
            done();
        }
    }

    void done() {
        message.status = 0;
        if (fragment.messageAdapter != null) {
            fragment.messageAdapter.notifyDataSetChanged();
        }
    }
}
