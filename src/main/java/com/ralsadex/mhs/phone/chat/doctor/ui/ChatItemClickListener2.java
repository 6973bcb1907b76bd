/*
 * Handles taps on message rows of GroupChatFragment's adapter, choosing by message type and by
 * which sub-view was tapped. Images open the photo viewer and voice messages play. Tapping the
 * status icon of a message with status 2 resends it with the same type. Taps on the sender's
 * avatar are ignored.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

class ChatItemClickListener2 implements ChatItemListeners.ItemClickListener {
    final GroupChatFragment owner;

    ChatItemClickListener2(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int viewId, int pos) {
        if (viewId != R.id.userheadIv) {
            // For types 2 and 3, a tap views or plays the message. The exception is a status-icon
            // tap while status is 2, which falls through to the resend branch below. A null
            // message for the position ends the handling.
            ChatMessage message = owner.adapter.getMessage(pos);
            if (message != null) {
                // A type 2 message opens the photo viewer for its local file, only when viewFlag
                // is 0, with deleting disabled.
                if (message.type == 2 && (viewId != R.id.msg_status || message.status != 2)) {
                    if (message.viewFlag == 0) {

                        // The viewer action is resolved against the fragment's context, and the
                        // single image is passed as a one-element paths array.
                        Intent intent = new Intent(ActionResolver.resolve(owner.context, ".ACTION_PHOTO_VIEWER"));
                        intent.putExtra("allow_delete", false);
                        intent.putExtra("paths", new String[]{message.imagePath});
                        owner.context.startActivity(intent);
                    }
                } else if (message.type == 3 && (viewId != R.id.msg_status || message.status != 2)) {
                    owner.playVoice(message);
                } else if (viewId == R.id.msg_status) {
                    // Text (type 1) is resent from its content, while image and voice are resent
                    // from filePath rather than imagePath. For example, a type 3 message with
                    // status 2 calls sendMessage(3, filePath). Other types do nothing.
                    if (message.status == 2) {
                        if (message.type == 1) {
                            owner.sendMessage(message.type, message.content);
                        } else if (message.type == 2) {
                            owner.sendMessage(message.type, message.filePath);
                        } else if (message.type == 3) {
                            owner.sendMessage(message.type, message.filePath);
                        }
                    }
                }
            }
        }
    }

}
