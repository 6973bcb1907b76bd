/*
 * Handles taps on chat list items: it looks the message up in the fragment's adapter by position
 * and acts on its type and on which child view was tapped. Images open a photo viewer, voice
 * plays, record cards and web pages open through ChatNavigator, and a tap on the status icon of a
 * status-2 message resends it.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

class ChatItemClickListener implements ChatItemListeners.ItemClickListener {

    final DoctorChatFragment chatFragment;

    ChatItemClickListener(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onItemClick(int id, int position) {
        // Taps on the avatar do nothing.
        if (id == R.id.userheadIv) {
        } else {

            ChatMessage msg = chatFragment.adapter.getMessage(position);
            if (msg == null)
                return;

            // The guard lets a status-icon tap on a status-2 image or voice message fall through
            // to the resend branch at the end; for example tapping the status icon of a type 3
            // message with status 2 resends its filePath, while tapping its bubble plays it.
            if (msg.type == 2 && !(id == R.id.msg_status && msg.status == 2)) {
                if (msg.viewFlag == 0) {
                    // The viewer opens with deletion disabled and a single image path; images with
                    // a nonzero viewFlag do nothing.
                    Intent intent = new Intent(ActionResolver.getAction(chatFragment.context, ".ACTION_PHOTO_VIEWER"));
                    intent.putExtra("allow_delete", false);
                    intent.putExtra("paths", new String[]{msg.imagePath});
                    chatFragment.context.startActivity(intent);
                }
            } else if (msg.type == 3 && !(id == R.id.msg_status && msg.status == 2)) {
                chatFragment.playVoice(msg);
            } else if (msg.type == 4) {
                // Both ids are narrowed to int, so values outside the int range keep only their
                // low 32 bits.
                ChatNavigator.openRecordCard(chatFragment.context,(int)chatFragment.consult.patientId,
                        Long.valueOf(msg.recordId).intValue()
                );

            } else if (msg.type == 9) {
                if (msg.contentUrl != null){
                    ChatNavigator.openWebPage(chatFragment,"患教资料",msg.contentUrl);
                }else {
                    chatFragment.showToast("URL地址错误");
                }

            } else if (msg.type == 8) {
                if (msg != null && msg.url != null) {
                    // Types 8 and 12 open the same page, and type 11 opens it for a result with
                    // request code 23; all three append the platform and the current doctor id to
                    // the url.
                    String url =msg.url+"&divce=android&sug="+ chatFragment.currentDoctorId;
                    ChatNavigator.openWebPage(chatFragment,"调查问卷",url);
                }else {
                    chatFragment.showToast("URL地址错误");
                }
            } else if (msg.type == 11) {
                if (msg.url != null) {
                    String url =msg.url+"&divce=android&sug="+ chatFragment.currentDoctorId;
                    ChatNavigator.openWebPageForResult(chatFragment,23,"调查问卷",url);
                }else {
                    chatFragment.showToast("URL地址错误");
                }
            } else if (msg.type == 12) {
                if (msg.url != null) {
                    String url =msg.url+"&divce=android&sug="+ chatFragment.currentDoctorId;
                    ChatNavigator.openWebPage(chatFragment,"调查问卷",url);
                }else {
                    chatFragment.showToast("URL地址错误");
                }
            } else if (id == R.id.msg_status) {
                // Only type 1 content and type 2 or 3 file paths are resent; other types with
                // status 2, and type 1 taps off the status icon, do nothing.
                if (msg.status == 2) {
                    if (msg.type == 1) {
                        chatFragment.sendMessage(msg.type, msg.content);
                    } else if (msg.type == 2) {
                        chatFragment.sendMessage(msg.type, msg.filePath);
                    } else if (msg.type == 3) {
                        chatFragment.sendMessage(msg.type, msg.filePath);
                    }
                }
            }
        }
    }
}
