/*
 * Responds to connection status callbacks: status 1 resumes the voice recorder, and any other
 * status asks for a login retry.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.ConnectionListener;

class ConnectionStatusHandler implements ConnectionListener {
    final BaseChatFragment owner;

    ConnectionStatusHandler(BaseChatFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onConnectionStatus(int status, String messageId, int type) {
        if (1 == status) {
            if (owner.voiceRecorder != null) {
                owner.voiceRecorder.resume();
            }
        } else {
            owner.retryVoipLogin();
        }
        // Runs for every status, so the given message's state is updated whether or not the
        // connection is up.
        owner.updateMessageStatus(messageId, type, true);
    }

}
