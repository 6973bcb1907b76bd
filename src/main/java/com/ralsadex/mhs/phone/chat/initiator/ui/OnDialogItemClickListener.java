/*
 * Acts on the item picked from a message's long-tap menu. The picked label is looked up by
 * position in menuData and compared with the localized copy and resend strings. Copy puts the
 * message's content on the clipboard as plain text; resend takes the message out of the fragment's
 * list and hands it to handleMessageAction.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;

import java.util.List;

/**
 * The long-tap menu of a message: copy its text, or resend a message that failed.
 */
class OnDialogItemClickListener implements DialogInterface.OnClickListener {
    final InitiatorChatFragment fragment;
    final List<String> menuData;
    final ChatMessage message;

    OnDialogItemClickListener(InitiatorChatFragment fragment, List<String> menuData, ChatMessage message) {
        this.fragment = fragment;
        this.menuData = menuData;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a position in menuData, so the list must be in the order the dialog shows its
        // items; a label matching neither string does nothing.
        String item = menuData.get(which);
        if (item.equals(fragment.context.getString(R.string.copy))) {
            ClipboardManager cm = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("chat", message.content));
        } else if (item.equals(fragment.context.getString(R.string.resend))) {
            fragment.messages.remove(message);
            fragment.handleMessageAction(message);
        }
    }
}
