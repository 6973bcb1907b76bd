/*
 * Handles taps on parts of a chat row, choosing an action from the tapped view's id and the
 * message's type and status. Avatar taps may open a homepage, picture taps open the photo viewer,
 * and voice taps mark the item and pass it to the fragment. Text and button taps parse the content
 * as a MessageBody and open a web page through openWebViewer. Every action reads the owning
 * fragment's messages, consultation, role and source.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter.ChatItemClickListener;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.jalroza.consultantionsdk.im.model.Article;
import com.jalroza.consultantionsdk.im.model.MessageBody;

class ChatItemClickHandler implements ChatItemClickListener {
    final BaseChatFragment owner;

    ChatItemClickHandler(BaseChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChatItemClick(int actionId, int position) {
        // Positions outside the owner's messages list, or a null list, are ignored.
        if (position >= 0 && owner.messages != null && position < owner.messages.size()) {
            ChatMessage message = (ChatMessage) owner.messages.get(position);

            if (R.id.userheadIv == actionId) {
                // 打开发送者的医生主页
                if (1 == message.direction
                        && owner.consultation != null
                        && owner.role != 2
                        && !"doctor_home".equalsIgnoreCase(owner.source)
                        && message.targetUserId >= 1L) {
                    // Reached only for incoming messages (direction 1) with consultation set, role
                    // other than 2, a source other than doctor_home and a targetUserId of at least
                    // 1.
                    Intent intent = new Intent("com.ralsadex.mhs.phone.action.doctor.HOMEPAGEV2");
                    intent.putExtra("user_id", message.targetUserId);
                    owner.context.startActivity(intent);
                }
            } else if (R.id.pictureIv == actionId) {
                // The viewer opens only for status 0 or 3; other statuses do nothing. It opens
                // that one file with deletion turned off.
                if (message.status == 0
                        || 3 == message.status) {
                    Intent intent = new Intent(
                            ActionResolver.getAction(owner.context, ".ACTION_PHOTO_VIEWER"));
                    intent.putExtra("allow_delete", false);
                    intent.putExtra("paths", new String[]{message.filePath});
                    owner.context.startActivity(intent);
                }
            } else if (R.id.vVoiceLayout == actionId
                    || (R.id.chatContentTv == actionId && 3 == message.type)) {
                // Status 4 is set and the list redrawn before the fragment's onItemClick runs, so
                // the row changes as soon as it is tapped.
                message.status = 4;
                owner.messageAdapter.notifyDataSetChanged();
                owner.onItemClick(message);
            } else if (R.id.vTextContentLayout == actionId) {
                // Type 9 opens the first article of the parsed body as a shareable page with its
                // title and thumbnail; type 8 opens body.msg as a survey page.
                MessageBody body = MessageBody.parse(message.content);

                if (9 == message.type) {
                    Article shareMsg = body.article.get(0);
                    openWebViewer(shareMsg.title, shareMsg.thumb, shareMsg.url, true);
                } else if (8 == message.type) {
                    openWebViewer(owner.context.getString(R.string.chat_detail_init_msg_survey), null, body.msg, false);
                }
            } else if (R.id.vButton == actionId) {
                // The button action also depends on message.type: 11 and 12 open body.msg with
                // their own titles, and 5 opens the record detail when the body has a disease
                // course.
                MessageBody body = MessageBody.parse(message.content);
                if (11 == message.type) {
                    openWebViewer(owner.context.getString(R.string.chat_detail_init_msg_survey_resp), null, body.msg, false);
                } else if (5 == message.type) {
                    if (body != null && body.getDiseaseCourse() != null) {
                        Intent intent = new Intent(ActionResolver.getAction(owner.context, ".action.emr.RECORD_DETAIL"));
                        intent.putExtra("diseaseCourseId", (int) body.getDiseaseCourse().getId());
                        owner.startActivity(intent);
                    }
                } else if (12 == message.type) {
                    openWebViewer(owner.context.getString(R.string.chat_detail_init_msg_survey_evaluate), null, body.msg, false);
                }
            }
        }
    }

    /**
     * Does nothing for an empty URL. Title, thumbnail and the share flag are added only when
     * present or true.
     */
    public void openWebViewer(String title, String thumb, String url, boolean isShare) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(owner.context, OnlineWebViewer.class);

            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(OnlineWebViewer.EXTRA_TITLE, title);
            }
            if (!TextUtils.isEmpty(thumb)) {
                intent.putExtra(OnlineWebViewer.EXTRA_THUMB, thumb);
            }
            if (isShare) {
                intent.putExtra(OnlineWebViewer.EXTRA_SHARE, isShare);
            }

            StringBuilder sb = new StringBuilder(url);
            UserInfo user = UserMgr.getCurrentUser(owner.context);

            // Query parameters go after "?" when the URL has none and after "&" otherwise. For
            // user 42 and consultation 7, "page" becomes "page?sug=42&ci=7" and "page?x=1" becomes
            // "page?x=1&sug=42&ci=7".
            if (user.loggedIn && user.userId > 0L) {
                if (sb.indexOf("?") == -1) {
                    sb.append("?").append("sug").append("=").append(user.userId);
                } else {
                    sb.append("&").append("sug").append("=").append(user.userId);
                }
            }

            // ci is always appended, so owner.consultation must be set; sug is added only for a
            // logged-in user with a positive id.
            if (sb.indexOf("?") == -1) {
                sb.append("?").append("ci").append("=").append(owner.consultation.id);
            } else {
                sb.append("&").append("ci").append("=").append(owner.consultation.id);
            }

            intent.putExtra(OnlineWebViewer.EXTRA_URL, sb.toString());
            // Started from the fragment with REQUEST_WEB_VIEW so the fragment receives the result.
            owner.startActivityForResult(intent, BaseChatFragment.REQUEST_WEB_VIEW);
        }
    }
}
