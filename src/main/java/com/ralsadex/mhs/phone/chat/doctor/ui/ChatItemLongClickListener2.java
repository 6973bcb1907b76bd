/*
 * On long press in GroupChatFragment, vibrates briefly and copies a text message's content to the
 * clipboard. A toast reports whether the item could be copied.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

class ChatItemLongClickListener2 implements ChatItemListeners.ItemLongClickListener {
    final GroupChatFragment owner;

    ChatItemLongClickListener2(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(int viewId, int pos) {
        boolean result = false;
        // Long presses on the avatar, or on a position with no message, return false with no
        // vibration or toast.
        if (viewId != R.id.userheadIv) {
            ChatMessage message = owner.adapter.getMessage(pos);
            if (message != null) {
                owner.vibrate(50L);
                ClipboardManager clipboard = (ClipboardManager)
                        owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only type 1 can be copied, and it returns true to mark the long press as
                // handled. Other types toast that they cannot be copied and return false.
                switch (message.type) {
                    case 1:
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, message.content));
                        owner.showToast("已经复制到剪贴板");
                        result = true;
                        break;
                    default:
                        owner.showToast("不能复制该项目");
                        result = false;
                        break;
                }
            }
        }
        return result;
    }



}
