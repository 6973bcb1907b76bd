/*
 * Handles long presses on chat items: for any message found it vibrates for 50 ms, then copies
 * only text messages (type 1) to the clipboard and reports the press as handled; other types get a
 * toast and return false.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

class ChatItemLongClickListener implements ChatItemListeners.ItemLongClickListener {

    final DoctorChatFragment chatFragment;

    ChatItemLongClickListener(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(int id, int position) {
        boolean flag = false;
        // Avatar long presses return false without vibrating or showing a toast.
        if (id == R.id.userheadIv) {
        } else {
            ChatMessage msg = chatFragment.adapter.getMessage(position);
            if (msg == null)
                return false;

            // Vibration happens before the type is checked, so messages that cannot be copied
            // vibrate too.
            chatFragment.vibrate(50L);
            ClipboardManager cm = (ClipboardManager) chatFragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
            switch (msg.type) {
                case 1:
                    cm.setPrimaryClip(ClipData.newPlainText(null, msg.content));
                    chatFragment.showToast("已经复制到剪贴板");
                    flag = true;
                    break;
                default:
                    chatFragment.showToast("不能复制该项目");
                    flag = false;
                    break;
            }

        }
        return flag;
    }
}
