/*
 * Receives the consultation list after a load and sets the unread-consultations red dot from it:
 * the unread counts of all consultations are summed, and the dot is on only when the sum is above
 * zero.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;

import java.util.ArrayList;

/**
 * After the bulletins were read, the red dot of unread consultations shows what is still unread.
 */
class UnreadCountCallback implements ConversationListener {
    final BulletinListFragment fragment;

    UnreadCountCallback(BulletinListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations) {
        // Only result code 1 is acted on; any other code, a null list or a fragment without a
        // context leaves the dot as it was.
        if (resultCode == 1 && conversations != null && fragment.context != null) {
            int unread = 0;
            for (ConsultMessage c : conversations) {
                // Example: counts 0, 2 and 0 sum to 2, so the dot is set. All zeros, or an empty
                // list, give 0 and clear it.
                unread += c.unReadNum;
            }
            EventTracker.setRedDot(fragment.context, PrefKeys.CONVERSATION_UNREAD, unread > 0);
        }
    }
}
