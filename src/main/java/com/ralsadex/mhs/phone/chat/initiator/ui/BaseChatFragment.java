/*
 * Base for the consultation chat screens: it turns one consultation and its incoming IM messages
 * into the chat items shown in the list. buildMessages makes up to five fixed opening items from
 * the consultation: its description, up to three images and a waiting notice. getMessages returns
 * them in that order, and addMessage converts each ImMessage into a ChatMessage appended to the
 * inherited messages list. While consultation is set, a broadcast receiver takes new messages for
 * that consultation and posts them to the main handler. The click, long-click, connection and
 * download helper classes all hold this fragment and read or change its fields. Subclasses supply
 * the layout and react to clicks, received messages and clearing.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.data.ChatItem;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter.ChatItemClickListener;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter.ChatItemLongClickListener;
import com.ralsadex.mhs.phone.chat.media.MediaManager;
import com.ralsadex.mhs.phone.chat.media.SdCardHelper;
import com.ralsadex.mhs.phone.chat.media.VoiceRecorder;
import com.ralsadex.mhs.phone.os.FragmentHandler;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.jalroza.consultantionsdk.api.ImApi;
import com.jalroza.consultantionsdk.im.ImLoginManager;
import com.jalroza.consultantionsdk.api.listener.ConnectionListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.im.model.MessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatFragment extends AbstractChatFragment {
    /**
     * Request codes for startActivityForResult; each must differ from the others so a returned
     * result can be matched to the launch that made it.
     */
    protected static final int REQUEST_CAPTURE = 18;
    protected static final int REQUEST_ALBUM = 19;
    protected static final int REQUEST_SELECT_MEMBER = 20;
    protected static final int REQUEST_APPRAISE = 21;
    protected static final int REQUEST_WEB_VIEW = 22;

    /**
     * Set by capturePhoto just before the camera starts, because the camera writes the image to
     * this file and returns no path of its own.
     */
    protected File photoFile = null;

    /**
     * Most work here depends on this consultation: buildMessages, the receiver's id filter,
     * storage paths and the owner checks against currentUserId. Methods that check it do nothing
     * when it is null.
     */
    protected ConsultMessage consultation = null;
    /**
     * The opening items built by buildMessages; a null field means that item is left out of
     * getMessages.
     */
    protected ChatMessage textMsg = null;
    protected ChatMessage firstImageMsg = null;
    protected ChatMessage secondImageMsg = null;
    protected ChatMessage thirdImageMsg = null;
    protected ChatMessage waitingMsg = null;



    /**
     * Created once in setupConsultation and released and nulled in onDestroy, so a recreated
     * fragment starts a new recorder.
     */
    protected VoiceRecorder voiceRecorder = null;
    protected MediaManager mediaManager = null;

    /**
     * role and source are read by ChatItemClickHandler to decide whether tapping a sender avatar
     * opens a homepage.
     */
    protected int role = 0;
    protected int initialStatus = 0;
    protected String source = null;

    /**
     * Non-null only while registered; it stops a second registration and lets onDestroy unregister
     * exactly once.
     */
    private NewsReceiver newsReceiver = null;
    private FragmentHandler mainHandler = null;


    /**
     * Each listener keeps a reference to this fragment and calls back into its fields and abstract
     * methods.
     */
    protected ChatItemLongClickListener itemLongClickListener = new ChatItemLongClickHandler(this);
	protected ChatItemClickListener itemClickListener = new ChatItemClickHandler(this);
    protected ConnectionListener connectionListener = new ConnectionStatusHandler(this);


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaManager = new MediaManager(context);
        // mainHandler must exist before the receiver is registered in onActivityCreated, because
        // NewsReceiver posts to it.
        mainHandler = new FragmentHandler(this);
        return createContentView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers only if consultation is already set at this point; otherwise no new messages
        // are received until registerNewsReceiver is called again.
        registerNewsReceiver();

    }


    @Override
    public void onDestroy() {
        if (newsReceiver != null) {
            // Unregistered on the same context it was registered on; the null checks make
            // onDestroy safe to run when onCreateView never ran.
            context.unregisterReceiver(newsReceiver);
            newsReceiver = null;
        }
        if (mediaManager != null) {
            mediaManager.release();
            mediaManager = null;
        }
        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
        super.onDestroy();
    }

    protected void retryVoipLogin() {
        // Asks for a login retry by local broadcast only when the login manager reports a state
        // other than 1 or 2; in those two states nothing is sent.
        if (ImLoginManager.getInstance(context).getLoginState() != 1
                && ImLoginManager.getInstance(context).getLoginState() != 2) {
            Intent intent = new Intent(ActionResolver.getAction(context,
                    (".ACTION_LOGIN_VOIP_LOGIN_RETRY")));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    protected void registerNewsReceiver() {
        // The priority of 1000 puts this receiver early in an ordered broadcast, so it can abort
        // the broadcast before lower-priority listeners get it.
        if (consultation != null && newsReceiver == null) {
            newsReceiver = new NewsReceiver();
            IntentFilter filter = new IntentFilter();
            String newsAction = ActionResolver.getAction(context, ".chat.initiator.action.IM_NEWS_RECIVE");
            String groupNewsAction = ActionResolver.getAction(context, (".chat.initiator.action.IM_NEWS_GROUP_RECIVE_CIRCLE"));
            filter.addAction(newsAction);
            filter.addAction(groupNewsAction);
            filter.setPriority(1000);
            context.registerReceiver(newsReceiver, filter);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);

    protected abstract void onMessageReceived(ImMessage message);

    protected abstract boolean onItemLongClick(ChatMessage msg);

    protected abstract void onItemClick(ChatMessage msg);

    protected abstract void onPrepareClear();

    protected void capturePhoto() {
        // Without an SD card only a toast is shown and photoFile stays as it was.
        if (!SdCardHelper.isAvailable()) {
            Toast.makeText(context, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
        } else {
            // A timestamped name gives each capture its own file; the parent directory is created
            // first so the camera app can write into it.
            photoFile = new File(StoragePaths.getCameraDir(), "chat"
                    + System.currentTimeMillis() + ".jpg");
            photoFile.getParentFile().mkdirs();
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                            MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)),
                    REQUEST_CAPTURE);
        }
    }

    protected void pickFromAlbum() {
        Intent intent = new Intent(context, AlbumPickActivity.class);
        // The album picker is asked to offer a camera option, skip the excluded path and allow
        // multi-select, capped at one image.
        intent.putExtra("camera", true);
        intent.putExtra("exclude", StoragePaths.getAlbumExcludePath());
        intent.putExtra("selmulti", true);
        intent.putExtra("limitmulti", 1);// 图片选择数量限制
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Rebuilds the opening items in place, reusing existing objects so the adapter keeps the same
     * instances. Only the consultation owner sees the images; any other user sees one privacy
     * notice in their place.
     */
    protected void buildMessages() {
        if (consultation != null) {

            // 问题描述
            if (!TextUtils.isEmpty(consultation.getDescription())) {
                if (textMsg == null) {
                    textMsg = new ChatMessage();
                }

                textMsg.status = 0;
                textMsg.direction = 2;
                textMsg.type = 1;
                textMsg.content = consultation.getDescription();
                textMsg.time = consultation.getSubmitTime();

                // The avatar is shown only when the current user owns the consultation; other
                // viewers get none.
                if (currentUserId == consultation.userId) {
                    textMsg.avatar = consultation.userHeadPortrait;
                } else {
                    textMsg.avatar = null;
                }

            } else {
                textMsg = null;
            }

            // 图片
            if (!TextUtils.isEmpty(consultation.image)) {

                // A non-owner gets a single text item holding the privacy string in firstImageMsg,
                // and secondImageMsg and thirdImageMsg are left untouched.
                if (currentUserId != consultation.userId) {
                    if (firstImageMsg == null) {
                        firstImageMsg = new ChatMessage();
                    }
                    firstImageMsg.status = 0;
                    firstImageMsg.direction = 2;
                    firstImageMsg.type = 1;
                    firstImageMsg.time = consultation.getSubmitTime();
                    firstImageMsg.content = context.getString(R.string.chat_detail_init_msg_privacy);
                    firstImageMsg.avatar = null;
                } else {
                    // 准备存档目录
                    StringBuilder sb = new StringBuilder(StoragePaths.getChatDir());
                    // Images are cached under a folder per consultation, for example chatDir/7/
                    // for consultation 7.
                    sb.append("/").append(consultation.id).append("/");

                    File archiveDir = new File(sb.toString());
                    if (!archiveDir.exists()) {
                        archiveDir.mkdirs();
                    }

                    // image is a comma-separated URL list of which at most three are used;
                    // "a,b,c,d" gives max 3 and the fourth URL is ignored.
                    String[] images = consultation.image.split(",");
                    int max = Math.min(images.length, 3);
                    int i = 0;
                    ChatMessage imageMsg;
                    for (; i < max; i++) {
                        imageMsg = getImageMessage(i);

                        // 默认状态(未下载)
                        imageMsg.status = 1;
                        imageMsg.direction = 2;
                        imageMsg.type = 2;
                        imageMsg.time = consultation.getSubmitTime();
                        imageMsg.avatar = consultation.userHeadPortrait;

                        // File names follow the index: for consultation 7 they are 7, 7_1 and 7_2.
                        String fileName = "" + consultation.id;
                        if (i > 0) {
                            fileName += "_" + i;
                        }
                        String imageFile = sb.toString() + fileName;
                        File file = new File(imageFile);
                        // An image already on disk is shown at once with status 0; otherwise the
                        // item keeps status 1 until ImageDownloadHandler updates it.
                        if (file.exists()) {
                            imageMsg.status = 0;
                            imageMsg.filePath = file.getPath();
                        } else {
                            downloadImage(i, images[i], sb.toString(), fileName, imageMsg);
                        }
                    }

                    // Clears the slots past the last image used. With image "a" the loop ends at i
                    // = 1, so secondImageMsg and thirdImageMsg become null and only firstImageMsg
                    // stays.
                    if (i < 3) {
                        thirdImageMsg = null;
                    }

                    if (i < 2) {
                        secondImageMsg = null;
                    }

                    if (i < 1) {
                        firstImageMsg = null;
                    }
                }
            } else {
                firstImageMsg = null;
                thirdImageMsg = null;
                secondImageMsg = null;
            }

            // The waiting notice shows only to the owner and only when there is a description. Its
            // targetUserId of -1 fails ChatItemClickHandler's check of at least 1, so tapping its
            // avatar opens nothing.
            if (consultation != null && consultation.userId == currentUserId && textMsg != null) {
                if (waitingMsg == null) {
                    waitingMsg = new ChatMessage();
                }
                waitingMsg.type = 1;
                waitingMsg.direction = 1;
                waitingMsg.content = "问题已经提交给医生，请耐心等待答复。";
                waitingMsg.time = consultation.createTime;
                waitingMsg.status = 0;
                waitingMsg.targetUserId = -1L;
            } else {
                waitingMsg = null;
            }

        }
    }

    /**
     * Returns the slot for index 0, 1 or 2, creating it if missing; any other index returns null,
     * which buildMessages avoids by capping the loop at three.
     */
    protected ChatMessage getImageMessage(int i) {
        ChatMessage imageMsg = null;
        switch (i) {
            case 0:
                if (firstImageMsg == null) {
                    firstImageMsg = new ChatMessage();
                }
                imageMsg = firstImageMsg;
                break;
            case 1:
                if (secondImageMsg == null) {
                    secondImageMsg = new ChatMessage();
                }
                imageMsg = secondImageMsg;
                break;
            case 2:
                if (thirdImageMsg == null) {
                    thirdImageMsg = new ChatMessage();
                }
                imageMsg = thirdImageMsg;
                break;
        }
        return imageMsg;
    }

    /**
     * When the current user owns the consultation, sets consultation.userHeadPortrait from that
     * user's record; otherwise clears it. buildMessages and addMessage use this field as the
     * owner's avatar.
     */
    protected void fillUserHeadPortrait() {
        if (consultation != null) {
            UserInfo user = UserMgr.getCurrentUser(context);
            if (consultation.userId == user.userId.longValue()) {
                consultation.userHeadPortrait = user.accessToken;
            } else {
                consultation.userHeadPortrait = null;
            }
        }
    }

    @Override
    protected synchronized void addMessage(ImMessage chatMsg) {

        if (chatMsg != null) {
            ChatMessage msg = new ChatMessage();
            msg.messageId = chatMsg.messageId;
            msg.senderName = chatMsg.getSenderName();

            // A message counts as sent by the owner (direction 2) when its sender id matches the
            // consultation owner, or when imState is 1, 2 or 4 even if the sender id is unknown.
            if ((chatMsg.getSenderId() > 0L && consultation.userId == chatMsg.getSenderId()) || (2 == chatMsg.imState) || (1 == chatMsg.imState) || (4 == chatMsg.imState)) {
                msg.direction = 2;

                if (consultation.userId == currentUserId) {
                    msg.avatar = consultation.userHeadPortrait;
                }
            } else {
                msg.direction = 1;
                if (10 != chatMsg.msgType) {
                    // Messages from the other side get doctor details filled in, except type 10,
                    // which is later turned into a direction-0 notice.
                    fillDoctorInfo(msg, true);
                }
            }

            msg.type = convertMsgType(chatMsg.msgType, msg.direction);

            // The first positive time wins, in the order end, start, send, receive; if all four
            // are zero or less, the time stays at the last value read.
            msg.time = chatMsg.getEndTime();
            if (msg.time <= 0L) {
                msg.time = chatMsg.getStartTime();
            }
            if (msg.time <= 0L) {
                msg.time = chatMsg.getSendTime();
            }

            if (msg.time <= 0L) {
                msg.time = chatMsg.getReceiveTime();
            }


            // The send state overrides the read flag. An unread message (isRead 0) gets status 3,
            // but if its imState is 2 or 6 it ends as 2, and if 4 or 5 as 1.
            msg.status = 0;
            if (chatMsg.isRead == 0) {
                msg.status = 3;
            }
            //消息的发送状态
            switch (chatMsg.imState) {
                case 2:
                case 6:
                    msg.status = 2;
                    break;
                case 4:
                case 5:
                    msg.status = 1;
                    break;
            }

            msg.content = chatMsg.getContent();

            // The switch uses the raw msgType, not the converted msg.type, so 118–121 still reach
            // the privacy check below.
            switch (chatMsg.msgType) {
                case 1:
                case 9:
                    break;
                case 2:
                    if (consultation.userId == currentUserId) {
                        msg.filePath = chatMsg.filePath;
                        msg.fileUrl = chatMsg.fileUrl;
                    } else {
                        // A non-owner never gets the file path or URL; the item becomes a plain
                        // text privacy notice with status 0.
                        msg.type = 1;
                        msg.content = context.getString(R.string.chat_detail_init_msg_privacy);
                        msg.status = 0;
                    }
                    break;
                case 3:
                    if (consultation.userId == currentUserId) {
                        msg.voicePath = chatMsg.filePath;
                        msg.voiceUrl = chatMsg.fileUrl;
                        msg.voiceDuration = chatMsg.duration;
                    } else {
                        msg.type = 1;
                        msg.content = context.getString(R.string.chat_detail_init_msg_privacy);
                        msg.status = 0;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 8:
                case 11:
                case 12:
                case 118:
                case 119:
                case 120:
                case 121:
                    if (consultation.userId != currentUserId) {
                        msg.type = 1;
                        msg.content = context.getString(R.string.chat_detail_init_msg_privacy);
                        msg.status = 0;
                    }
                    break;
                case 10:
                    // The notice text is used only when the content parses as a type-10 body;
                    // otherwise the raw content stays.
                    MessageBody body = MessageBody.parse(msg.content);
                    if (body != null && body.type == 10) {
                        msg.content = body.getNoticeText();
                    }
                    msg.direction = 0;
                    msg.type = 10;
                    break;
                default:
                    // Any type not listed shows a fixed upgrade prompt as text.
                    msg.type = 1;
                    msg.content = "[版本太旧无法解析消息格式，请升级软件]";
                    break;
            }
            messages.add(msg);
        }
    }

    /**
     * Maps server-only types onto display types: 118 becomes 8 when incoming (direction 1) and 11
     * otherwise, 119 becomes 9, 120 becomes 12 and 121 becomes 11. Any other value is returned as
     * it is.
     */
    private int convertMsgType(int msgType, int direction) {
        switch (msgType) {
            case 118:
                if (direction == 1) {
                    msgType = 8;
                } else {
                    msgType = 11;
                }
                break;
            case 119:
                //分享文章

                msgType = 9;
                break;
            case 120: //满意度评价
                msgType = 12;
                break;
            case 121: // 主动式调研
                msgType = 11;
                break;

        }

        return msgType;
    }

    @Override
    protected void onRefresh() {
        // The login retry and onPrepareClear run even when consultation is null; only the clear
        // broadcast needs it.
        retryVoipLogin();
        onPrepareClear();

        if (consultation != null && context != null) {
            //发出清零通知，其他地方有需要清零的自行监听
            Intent intent = new Intent(ActionResolver.getAction(context, ".chat.initiator.action.IM_CLEAR_NEWS_NOTIFI"));
            intent.putExtra("id", consultation.id);
            // Sent as an ordered broadcast carrying the consultation id, so receivers clear that
            // consultation's unread notice in priority order.
            context.sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * Builds a new recording path under the consultation folder, for example
     * chatDir/7/<millis>.amr, creating the folder first. Returns null when there is no
     * consultation.
     */
    protected String createVoiceFilePath() {
        if (consultation == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(StoragePaths.getChatDir());
            sb.append("/").append(consultation.id);
            File f = new File(sb.toString());
            f.mkdirs();
            sb.append("/").append(System.currentTimeMillis()).append(".amr");
            return sb.toString();
        }
    }

    @Override
    protected void setupConsultation() {

        if (voiceRecorder == null) {
            // Needs consultation set, since its id is read without a check; the recorder is
            // created and started once per fragment.
            voiceRecorder = new VoiceRecorder(context, consultation.id);
            voiceRecorder.start();
        }
    }

    @Override
    protected List<ChatItem> getMessages() {
        List<ChatItem> list = new ArrayList<ChatItem>();
        if (textMsg != null) {
            list.add(textMsg);
        }
        if (firstImageMsg != null) {
            list.add(firstImageMsg);
        }
        if (secondImageMsg != null) {
            list.add(secondImageMsg);
        }
        if (thirdImageMsg != null) {
            list.add(thirdImageMsg);
        }
        if (waitingMsg != null) {
            list.add(waitingMsg);
        }
        return list;
    }


    /**
     * Receives the new-message broadcasts registered in registerNewsReceiver and passes on only
     * those whose consultation id matches this fragment's.
     */
    class NewsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The message arrives as a Serializable extra; an intent without it is ignored.
                ImMessage chatMsg = (ImMessage) intent.getSerializableExtra("IMChatMessageDetail");
                if (chatMsg != null && consultation != null
                        && chatMsg.getConsultationId() == consultation.id) {
                    // The message is handed to the main handler rather than handled inside
                    // onReceive.
                    mainHandler.post(new ReceivedMessageTask(this, chatMsg));

                    // 特别注意，只有在用户看到的当前显示的窗口才能abort，掉这条消息，以免其他同样
                    // 的监听器收到。
                    if (isResumed()) {
                        abortBroadcast();
                    }
                }
            }
        }

        /**
         * Gives the enclosing fragment to code that holds only this receiver.
         */
        BaseChatFragment getFragment() {
            return BaseChatFragment.this;
        }
    }

    protected void downloadImage(int index, String url, String storePath, String fileName, ChatMessage imageMsg) {
        // The download runs through ImApi with the consultation id; ImageDownloadHandler then
        // updates this same imageMsg and refreshes the adapter.
        ImApi.downloadImage(consultation.id, url, storePath, fileName, new ImageDownloadHandler(this, imageMsg));
    }

}
