/*
 * Passes long presses on a chat row's picture, voice or text views to the owning fragment's
 * onItemLongClick and returns its answer. A press anywhere else, or at an invalid position,
 * returns false.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter.ChatItemLongClickListener;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;

class ChatItemLongClickHandler implements ChatItemLongClickListener {
    final BaseChatFragment owner;

    ChatItemLongClickHandler(BaseChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChatItemLongClick(int actionId, int position) {
        boolean result = false;
        if (position >= 0 && owner.messages != null && position < owner.messages.size()) {
            ChatMessage msg = (ChatMessage) owner.messages.get(position);
            // Only these four view ids reach the fragment; a long press on any other view in the
            // row reports it as not handled.
            if (R.id.pictureIv == actionId
                    || R.id.vVoiceLayout == actionId
                    || R.id.chatContentTv == actionId
                    || R.id.vTextContentLayout == actionId) {
                result = owner.onItemLongClick(msg);
            }
        } else {
            result = false;
        }

        return result;
    }

}
