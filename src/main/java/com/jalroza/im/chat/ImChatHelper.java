/*
 * Sends text, file, record and card messages through the shared voice Device. Each outgoing
 * ConsultEvent is stored in ImDatabase with an updated session summary, and asynchronous send
 * results are matched back to the caller's listener. Every successful send puts the msgId returned
 * by FileUploader into pendingCallbacks; when a WHAT_SEND_RESULT message reaches handleMessage
 * through the ChatHandler registered with ImServiceManager, onSendResult writes the send status
 * and calls and removes that listener. The send methods share mutable conversation state
 * (receiverId, conversationId, chatType, extraInfo, sessionId), so resendMessage depends on values
 * left by earlier sends. Recording forwards amplitude values to the current listener, voice
 * playback is tracked in static fields across all instances, and the remaining query methods
 * forward to ImApi.
 */
package com.jalroza.im.chat;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.util.text.codec.TextEncoder;
import com.google.gson.Gson;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.jalroza.consultantionsdk.R;
import com.jalroza.consultantionsdk.api.BaseImHelper;
import com.jalroza.consultantionsdk.api.ImApi;
import com.jalroza.consultantionsdk.api.listener.AttachmentListener;
import com.jalroza.consultantionsdk.api.listener.ConnectionListener;
import com.jalroza.consultantionsdk.api.listener.DownloadListener;
import com.jalroza.consultantionsdk.api.listener.HistoryListener;
import com.jalroza.consultantionsdk.api.listener.RecordUpdateListener;
import com.jalroza.consultantionsdk.api.listener.SessionInfoListener;
import com.jalroza.consultantionsdk.api.listener.VoicePlayListener;
import com.jalroza.consultantionsdk.api.listener.VoiceRecordListener;
import com.jalroza.consultantionsdk.api.model.ArchiveRecord;
import com.jalroza.consultantionsdk.api.model.CardInfo;
import com.jalroza.consultantionsdk.api.model.HealthRecord;
import com.jalroza.consultantionsdk.im.model.MessageBody;
import com.jalroza.consultantionsdk.common.MessageCache;
import com.jalroza.consultantionsdk.session.SdkSession;
import com.jalroza.im.ImBaseMessage;
import com.jalroza.im.chat.db.ImDatabase;
import com.jalroza.im.chat.model.ConsultEvent;
import com.jalroza.im.chat.model.ImContact;
import com.jalroza.im.transfer.FileUploader;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.AppExecutors;
import com.ralsadex.mhs.phone.os.BaseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creating an instance registers its own ChatHandler with ImServiceManager; releaseListener, also
 * run from finalize, unregisters it again.
 */
public class ImChatHelper extends BaseImHelper {

    private static final String TAG = "IMChatHelperV2";

    private ImApi apiClient = null;

    private Gson gson = new Gson();

    /**
     * Each send path sets this just before storing a message, and it is the session key passed to
     * updateSession.
     */
    private String sessionId;   //conversationId > 0 时为 conversationId, 否则为 receiverId

    /**
     * 当前会话聊天类型
     */
    private int chatType;
    /**
     * Most send methods overwrite this only when given a non-empty receiver, so an empty argument
     * reuses the previous recipient; the contact and card paths overwrite it with voipId
     * unconditionally.
     */
    public String receiverId;
    /**
     * Overwritten by every send call that takes a conversation id; a value of 0 or less makes the
     * send paths key sessions on receiverId instead.
     */
    public long conversationId;
    /**
     * Starts empty and is replaced only by non-empty arguments; sendAttachmentToContact fills it
     * with a serialized card only while it is still empty, and card type 101 overwrites it.
     */
    private String extraInfo = "";

    private String userType = null;

    /**
     * Maps each msgId returned by FileUploader to the listener to notify when that send's result
     * arrives; an entry is removed only when onSendResult sees its msgId.
     */
    private Map<String, ConnectionListener>  pendingCallbacks = new HashMap<String, ConnectionListener>();

    /**
     * Receives amplitude values while a recording is running; set by startVoiceRecord and cleared
     * by stopVoiceRecord or cancelVoiceRecord.
     */
    private VoiceRecordListener voiceRecordListener = null;

    /**
     * Routes service messages into handleMessage and is also where SendResultListener posts
     * results; once releaseListener nulls it, those results are dropped.
     */
    public BaseHandler handler = null;

    /**
     * Intent Action: 收到即时消息。
     */
    private static final String INTENT_IM_RECIVE = "com.jalroza.consultantionsdk.INTENT_IM_RECIVE";

    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_MESSAGE_ID = "messageId";

    /**
     * 消息类型：文本
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 消息类型：Ack消息
     */
    public static final int TYPE_ACK = 11;

    /**
     * 消息类型：发送失败
     */
    public static final int TYPE_FAILED = 12;

    /**
     * Used to show toasts and to build each FileUploader.
     */
    public Context context;

    /**
     * The context is stored before init runs, so later sends can build toasts and uploaders; init
     * also registers the handler.
     */
    public ImChatHelper(android.content.Context ctx) {
        super(ctx);
        this.context = ctx;
        init();
    }

    @Override
    protected void init() {
        // Registers for the incoming-IM broadcast action through the base class.
        String[] intentTypes = {INTENT_IM_RECIVE};
        registerActions(intentTypes);
        // Adding the handler to ImServiceManager is what lets device events reach handleMessage;
        // each instance adds its own handler.
        handler = new ChatHandler(this, this);
        ImServiceManager.getInstance().addHandler(handler);
    }


    /**
     * 消息接收处理
     *
     * @param msg
     */
    void handleMessage(Message msg) {
        // msg.obj is used only when it is a Bundle; any other payload leaves data null, which both
        // dispatchAmplitude and onSendResult ignore.
        Bundle data = null;
        if (msg.obj instanceof Bundle) {
            data = (Bundle) msg.obj;
        }
        // WHAT_SEND_RESULT is also what SendResultListener posts, so results from the device and the
        // service both go to onSendResult.
        switch (msg.what) {
            case Device.WHAT_AMPLITUDE:
                //发送音量
                dispatchAmplitude(data);
                break;
            // Playback state is static, so this completion clears it no matter which instance
            // started the clip.
            case Device.WHAT_PLAY_COMPLETE:
                //语音播放完成
                onPlaybackComplete();
                break;
            case Device.WHAT_SEND_RESULT:
                //发送消息结果
                onSendResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * 设置用户类型
     *
     * @param userType
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * True when no user type was set (null or empty) or when it equals FORTUNEDR ignoring case;
     * for example "fortunedr" returns true.
     */
    public boolean isFortuneOrEmpty() {
        return TextUtils.isEmpty(userType) || "FORTUNEDR".equalsIgnoreCase(userType);
    }

    /**
     * 返回设备实例
     *
     * @return 设备实例,null表示未连接设备服务
     */
    @Override
    public Device getDevice() {
        // Every instance reads the same device from ImServiceManager; when it returns null, the
        // send paths report failure.
        return ImServiceManager.getInstance().getDevice();
    }


    /**
     * Wraps content in a MessageBody, serializes it with Gson, encodes it with TextEncoder and
     * sends it with FileUploader.sendText. Empty content, an encoding failure or a database
     * failure returns null. With no device, the listener gets onResult(0, "", 2) at once, but the
     * event is still stored with status 2 and a null msgId. If the uploader returns an empty
     * msgId, the listener is told and nothing is stored.
     */
    public ConsultEvent sendTextMessage(int chatType, String content, String extraInfo, String receiverId, long conversationId, ConnectionListener callback) {
        // Conversation id and chat type are stored unconditionally, unlike receiverId and
        // extraInfo below.
        this.conversationId = conversationId;
        this.chatType = chatType;
        MessageBody body = new MessageBody();
        body.setConversationId(this.conversationId);
        body.setType(chatType);
        body.setContent(content);

        if (!TextUtils.isEmpty(extraInfo)) {
            this.extraInfo = extraInfo;
        }
        if (!TextUtils.isEmpty(receiverId)) {
            this.receiverId = receiverId;
        }
        String serialBody = gson.toJson(body);
        String text;
        try {
            // The encoded text is what goes to the device; the stored event keeps the raw content.
            text = new TextEncoder().encode(serialBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        ConsultEvent mMessage = null;
        // Only non-empty content creates an event, and 4 takes the position that sendStatusMessage
        // names direction.
        if (!TextUtils.isEmpty(content)) {
            mMessage = ConsultEvent.create(TYPE_TEXT, 4, this.receiverId);
            mMessage.setContent(content);
            String msgId = null;
            if (getDevice() != null) {
                FileUploader uploader = new FileUploader(context, getDevice());
                msgId = uploader.sendText(text, this.receiverId);
                if (TextUtils.isEmpty(msgId)) {
                    mMessage.setStatus(2);
                    callback.onResult(0, "", 2);
                    return null;
                }
                // Registering the listener under msgId lets onSendResult find it when the device
                // reports the outcome.
                pendingCallbacks.put(msgId, callback);
            } else {
                callback.onResult(0, "", 2);
                mMessage.setStatus(2);
            }

            mMessage.setMsgId(msgId);
            mMessage.setExtra(this.extraInfo);
            // For example, conversationId 57 gives sessionId "57", while conversationId 0 with
            // receiverId "u1" gives "u1".
            if (this.conversationId > 0) {
                this.sessionId = this.conversationId + "";
            } else {
                this.sessionId = this.receiverId;
            }
            mMessage.setSessionId(sessionId);
            mMessage.setSender(SdkSession.voipAccount);
            mMessage.setReceiver(this.receiverId);
            mMessage.setConversationId(this.conversationId);
            mMessage.setCreateTime(System.currentTimeMillis());

            try {
                // The message is inserted before the session is updated; if either write throws,
                // null is returned even though the send is already queued and its listener is
                // registered.
                ImDatabase.getInstance().insertMessage(mMessage);
                ImDatabase.getInstance().updateSession(this.sessionId, this.conversationId + "", content,
                        -1, System.currentTimeMillis());
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
            return mMessage;
        }
        return mMessage;
    }

    /**
     * Applies the same shared-state updates as the text path, then sends the file as type 2 with a
     * fixed image summary for the session list.
     */
    public ConsultEvent sendImageMessage(int chatType, String filePath, String extraInfo, String receiverId, long conversationId, ConnectionListener callback) {
        this.chatType = chatType;
        if (!TextUtils.isEmpty(extraInfo)) {
            this.extraInfo = extraInfo;
        }
        if (!TextUtils.isEmpty(receiverId)) {
            this.receiverId = receiverId;
        }
        this.conversationId = conversationId;
        return sendFileMessage(2, filePath, "[图片]", callback);
    }

    /**
     * Same as sendImageMessage but with type 3, so sendFileMessage also reads the voice duration.
     */
    public ConsultEvent sendVoiceMessage(int chatType, String filePath, String extraInfo, String receiverId, long conversationId, ConnectionListener callback) {
        this.chatType = chatType;
        if (!TextUtils.isEmpty(extraInfo)) {
            this.extraInfo = extraInfo;
        }
        if (!TextUtils.isEmpty(receiverId)) {
            this.receiverId = receiverId;
        }
        this.conversationId = conversationId;
        return sendFileMessage(3, filePath, "[语音]", callback);
    }

    /**
     * Sends the file at filePath with FileUploader.sendFile, using the current receiverId and
     * extraInfo, and returns the stored event only on full success. An empty path shows a toast
     * and returns null without calling the listener. A device that is not ready notifies the
     * listener. An empty msgId marks the event failed without notifying the listener, and nothing
     * is stored.
     */
    private ConsultEvent sendFileMessage(int fileType, String filePath, String text, ConnectionListener callback) {
        ConsultEvent mMessage = null;
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, R.string.toast_file_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(text)) {
                text = "[资源]";
            }
            File attachment = new File(filePath);
            String msgId;
            ConsultEvent message = ConsultEvent.create(fileType, 4, receiverId);
            message.setContent(attachment.getName());
            message.setFilePath(filePath);
            message.setFileExt(VoiceUtil.getExtensionName(attachment.getName()));
            if (!isDeviceReady()) {
                callback.onResult(0, "", 2);
            } else {
                FileUploader uploader = new FileUploader(context, getDevice());
                msgId = uploader.sendFile(receiverId, extraInfo, filePath);
                if (TextUtils.isEmpty(msgId)) {
                    message.setStatus(2);
                } else {
                    pendingCallbacks.put(msgId, callback);
                    // Only voice files get a duration, read from the file by the device after the
                    // upload call.
                    if (fileType == 3) {
                        long duration = getDevice().getVoiceDuration(filePath);
                        message.setDuration(duration);
                    }
                    // Same session-key rule as the text path: a positive conversationId wins,
                    // otherwise receiverId.
                    if (conversationId > 0) {
                        sessionId = conversationId + "";
                    } else {
                        sessionId = receiverId;
                    }
                    message.setSessionId(sessionId);
                    message.setSender(SdkSession.voipAccount);
                    message.setReceiver(receiverId);
                    message.setMsgId(msgId);
                    message.setConversationId(conversationId);
                    message.setCreateTime(System.currentTimeMillis());
                    message.setExtra(extraInfo);
                    try {
                        ImDatabase.getInstance().insertMessage(message);
                        ImDatabase.getInstance().updateSession(sessionId, conversationId + "", text, -1, System.currentTimeMillis());
                        // mMessage is assigned only after both database writes succeed, so a
                        // database failure returns null.
                        mMessage = message;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mMessage;
    }

    /**
     * Puts a structured record into a MessageBody chosen by bodyType and sends it as encoded text.
     * Type 4 expects a HealthRecord, 5 an ArchiveRecord, 6 carries no payload, and 9 or 119 expect
     * a List of articles. Any other type returns null without calling the listener. A record of
     * the wrong class for its type throws ClassCastException at the cast. extraInfo is not changed
     * here; the current value is attached.
     */
    public ConsultEvent sendRecordMessage(int bodyType, Object record, String receiverId, long conversationId, ConnectionListener callback) {
        ConsultEvent mMessage = null;
        if (!TextUtils.isEmpty(receiverId)) {
            this.receiverId = receiverId;
        }
        this.conversationId = conversationId;
        String text = null;
        MessageBody body = new MessageBody();
        body.setConversationId(this.conversationId);
        body.setType(bodyType);
        // The session summary text is chosen per type here and passed to updateSession after the
        // send.
        switch (bodyType) {
            case 4:
                text = "健康档案";
                body.setHealthRecord((HealthRecord) record);
                break;
            case 5:
                body.setArchive((ArchiveRecord) record);
                text = "归档";
                break;
            case 6:
                text = "评价";
                break;
            case 9:
            case 119:
                text = "患教资料";
                body.article = (List) record;
                break;
            default:
                return mMessage;
        }

        String jsonBody = gson.toJson(body);
        String jsBody;
        try {
            jsBody = new TextEncoder().encode(jsonBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return mMessage;
        }
        // An empty encoding skips the send and returns null without calling the listener.
        if (!TextUtils.isEmpty(jsBody)) {
            String msgId;
            ConsultEvent message = ConsultEvent.create(bodyType, 4, this.receiverId);
            // The event stores the plain JSON rather than the encoded text, so resendMessage can
            // parse it back with MessageBody.parse.
            message.setContent(jsonBody);
            if (!isDeviceReady()) {
                callback.onResult(0, "", 2);
            } else {
                FileUploader uploader = new FileUploader(context, getDevice());
                msgId = uploader.sendText(jsBody, this.receiverId);
                if (TextUtils.isEmpty(msgId)) {
                    message.setStatus(2);
                    callback.onResult(0, "", 2);
                } else {
                    pendingCallbacks.put(msgId, callback);
                    message.setMsgId(msgId);
                    message.setExtra(this.extraInfo);
                    // Same session-key rule as the other send paths.
                    if (this.conversationId > 0) {
                        this.sessionId = this.conversationId + "";
                    } else {
                        this.sessionId = this.receiverId;
                    }
                    message.setSessionId(sessionId);
                    message.setSender(SdkSession.voipAccount);
                    message.setReceiver(this.receiverId);
                    message.setConversationId(this.conversationId);
                    message.setCreateTime(System.currentTimeMillis());
                    try {
                        ImDatabase.getInstance().insertMessage(message);
                        ImDatabase.getInstance().updateSession(this.sessionId, this.conversationId + "", text, -1, System.currentTimeMillis());
                        mMessage = message;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mMessage;
    }

    /**
     * Stores a local status event for the current receiverId and conversationId. It calls
     * sendInstanceMessage with empty text only to obtain a msgId and registers no listener. With
     * no device, the msgId is null and the event is still stored. The session is always keyed on
     * conversationId, even when it is 0, unlike the send paths.
     */
    public ConsultEvent sendStatusMessage(int status, String text, int direction) {
        ConsultEvent mMessage = ConsultEvent.create(status, direction, this.receiverId);
        Device device = getDevice();
        String msgId = device != null ? device.sendInstanceMessage(this.receiverId, "", null, null) : null;
        mMessage.setMsgId(msgId);
        mMessage.setSessionId(this.conversationId + "");
        mMessage.setConversationId(this.conversationId);
        mMessage.setContent(text);
        mMessage.setCreateTime(System.currentTimeMillis());
        try {
            ImDatabase.getInstance().insertMessage(mMessage);
            ImDatabase.getInstance().updateSession(conversationId + "", conversationId + "", text,
                    -1, System.currentTimeMillis());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mMessage;
    }

    /**
     * Like sendStatusMessage, but the stored content is a JSON MessageBody whose addition holds
     * text and whose msg holds content, and text becomes the session summary. The serialized body
     * is only stored, never passed to the device. conversationId is overwritten first, so later
     * sends inherit it.
     */
    public ConsultEvent sendCustomMessage(int type, String text, String content, int direction, long conversationId) {
        this.conversationId = conversationId;
        MessageBody body = new MessageBody();
        body.setConversationId(this.conversationId);
        body.setType(type);
        body.addition = text;
        body.msg = content;
        String serialBody = gson.toJson(body);
        ConsultEvent mMessage = ConsultEvent.create(type, direction, this.receiverId);
        Device device = getDevice();
        String msgId = device != null ? device.sendInstanceMessage(this.receiverId, "", null, null) : null;
        mMessage.setMsgId(msgId);
        mMessage.setSessionId(this.conversationId + "");
        mMessage.setConversationId(this.conversationId);
        mMessage.setContent(serialBody);
        mMessage.setCreateTime(System.currentTimeMillis());
        try {
            ImDatabase.getInstance().insertMessage(mMessage);
            ImDatabase.getInstance().updateSession(conversationId + "", conversationId + "", text,
                    -1, System.currentTimeMillis());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mMessage;
    }


    /**
     * 发送图片
     *
     * @param image
     * @param sender
     * @param receiver
     * @param voipId
     * @param callback
     */
    public ConsultEvent sendImageToContact(String image, ImContact sender, ImContact receiver, String voipId, ConnectionListener callback) {
        // Routes through sendAttachmentToContact as type 2, with voipId becoming the receiver.
        return sendAttachmentToContact(2, sender, receiver, image, "[图片]", voipId, callback);
    }

    /**
     * 发送录音
     *
     * @param audio
     * @param sender
     * @param receiver
     * @param voipId
     * @param callback
     */
    public ConsultEvent sendVoiceToContact(String audio, ImContact sender, ImContact receiver, String voipId, ConnectionListener callback) {
        // Same route as the image variant but type 3, so a voice duration is also recorded.
        return sendAttachmentToContact(3, sender, receiver, audio, "[语音]", voipId, callback);
    }

    /**
     * 发送附件
     *
     * @param fileType
     * @param sender
     * @param receiver
     * @param attachment
     * @param text
     * @param voipId
     * @param callback
     */
    private ConsultEvent sendAttachmentToContact(int fileType, ImContact sender, ImContact receiver,
                                        String attachment, String text, String voipId, ConnectionListener callback) {
        // Returns null without notifying the listener when the device is not ready or the upload
        // is refused; only a successful send registers the listener.
        ConsultEvent mMessage = null;
        if (TextUtils.isEmpty(attachment)) {
            Toast.makeText(context, R.string.toast_file_exist, Toast.LENGTH_SHORT).show();
        } else {
            // voipId replaces receiverId unconditionally, so later sends that pass an empty
            // receiver reuse it.
            receiverId = voipId;
            if (TextUtils.isEmpty(text)) {
                text = "[资源]";
            }
            File file = new File(attachment);
            String fileName = file.getName();
            // This create overload takes the receiver contact as its first argument.
            mMessage = ConsultEvent.create(receiver, fileType, 4, receiverId);
            mMessage.setContent(fileName);
            mMessage.setFilePath(attachment);
            mMessage.setFileExt(VoiceUtil.getExtensionName(fileName));

            CardInfo cardMsg = new CardInfo(receiver.name, receiver.friendUserId, receiver.headPortrait,
                    "", "", "");
            MessageBody body = new MessageBody();
            body.setContent(gson.toJson(cardMsg));
            body.type = 102;
            String serialBody = gson.toJson(body);
            // The receiver's card, wrapped as body type 102, becomes extraInfo only when none is
            // set; otherwise the existing extraInfo travels with the file.
            if (this.extraInfo == null || this.extraInfo.equals("")) {
                this.extraInfo = serialBody;
            }
            if (!isDeviceReady()) {
                return null;
            }

            FileUploader uploader = new FileUploader(context, getDevice());
            String msgId = uploader.sendFile(receiverId, this.extraInfo, attachment);
            if (TextUtils.isEmpty(msgId)) {
                mMessage.setStatus(2);
                return null;
            } else {
                pendingCallbacks.put(msgId, callback);
                // As in sendFileMessage, only voice attachments get a duration from the device.
                if (fileType == 3) {
                    long duration = getDevice().getVoiceDuration(attachment);
                    mMessage.setDuration(duration);
                }
                mMessage.setMsgId(msgId);
                mMessage.setCreateTime(System.currentTimeMillis());
                mMessage.setSenderContact(sender);
                // Sessions here are keyed on receiverId, not conversationId, and no conversationId
                // is set on the event.
                mMessage.setSessionId(receiverId);
                mMessage.sender = SdkSession.voipAccount;
                mMessage.receiver = receiverId;

                try {
                    ImDatabase.getInstance().insertMessage(mMessage);
                    // receiverId is the session key, while the current conversationId is still
                    // passed as the second argument.
                    ImDatabase.getInstance().updateSession(receiverId, conversationId + "", text, -1, System.currentTimeMillis());
                } catch (SQLException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return mMessage;
    }

    /**
     * 发送名片
     *
     * @param bodyType 消息类型
     * @param text
     * @param sender
     * @param receiver
     * @param healthRecord 健康档案
     * @param archiveRecord 归档
     * @param voipId   接收方id
     * @param callback
     */
    public ConsultEvent sendCardMessage(int bodyType, String text, ImContact sender, ImContact receiver,
                           HealthRecord healthRecord, ArchiveRecord archiveRecord, String voipId, ConnectionListener callback) {
        // Builds a CardInfo from the receiver contact and the given text, then picks the payload
        // by bodyType. Type 4 attaches healthRecord, 5 archiveRecord and 6 nothing; 101 puts the
        // card JSON into extraInfo and 102 into the body content. Other types return null before
        // anything is sent. The encoded body goes to voipId as text.
        ConsultEvent mMessage = null;
        MessageBody body = new MessageBody();
        body.setType(bodyType);
        receiverId = voipId;
        CardInfo cardMsg = new CardInfo(receiver.name, receiver.friendUserId + "",
                receiver.headPortrait, text, "", "");
        switch (bodyType) {
            case 4:
                body.setHealthRecord(healthRecord);
                break;
            case 101:
                this.extraInfo = gson.toJson(cardMsg);
                break;
            case 102:
                body.setContent(gson.toJson(cardMsg));
                break;
            case 5:
                body.setArchive(archiveRecord);
                break;
            case 6:
                break;
            default:
                return null;
        }

        // The serialized body is encoded before sending; an encoding failure or empty result
        // returns null without calling the listener.
        String serialBody = gson.toJson(body);
        String text_Base64;
        try {
            text_Base64 = new TextEncoder().encode(serialBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(text_Base64)) {
            return null;
        }
        // The caller's sender contact is changed here: its voipId is set to the receiver id before
        // it seeds the event.
        sender.voipId = receiverId;
        mMessage = ConsultEvent.create(sender, bodyType, 4, receiverId);
        // The event stores the caller's plain text, not the encoded body.
        mMessage.setContent(text);
        if (!isDeviceReady()) {
            callback.onResult(0, "", 2);
            return null;
        }
        FileUploader uploader = new FileUploader(context, getDevice());
        String msgId = uploader.sendText(text_Base64, receiverId);
        // An empty msgId returns null without calling the listener, unlike the not-ready case just
        // above.
        if (TextUtils.isEmpty(msgId)) {
            mMessage.setStatus(2);
            return null;
        }
        pendingCallbacks.put(msgId, callback);
        mMessage.setMsgId(msgId);
        mMessage.setExtra(this.extraInfo);
        mMessage.setCreateTime(System.currentTimeMillis());
        // As in the attachment path, the session key is receiverId, and no conversationId is set
        // on the event.
        mMessage.setSessionId(receiverId);
        mMessage.sender = SdkSession.voipAccount;
        mMessage.receiver = receiverId;
        try {
            ImDatabase.getInstance().insertMessage(mMessage);
            ImDatabase.getInstance().updateSession(receiverId, conversationId + "", text,
                    -1, System.currentTimeMillis());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return mMessage;
    }

    /**
     * Updates when ImDatabase already holds the message id and inserts otherwise; returns false
     * only when that write throws SQLException.
     */
    public boolean saveOrUpdateMessage(ImBaseMessage baseMessage) {
        if (ImDatabase.getInstance().containsMessage(baseMessage.getMessageId())) {
            try {
                ImDatabase.getInstance().updateMessage(baseMessage);
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                ImDatabase.getInstance().insertMessage(baseMessage);
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Resends a stored event through the matching send method. It uses the chatType and
     * conversationId left by earlier calls and passes an empty receiver, so the current receiverId
     * is reused. Type 2 requires a file path; type 3 checks content but sends the file path. Other
     * events are parsed as MessageBody: unparseable content is resent as plain text, body type 1
     * as its inner content, and 9 or 5 as records; other body types give null.
     */
    public ConsultEvent resendMessage(ConsultEvent baseMessage, boolean isDelete, ConnectionListener callback) {
        ConsultEvent mMessage = null;
        try {
            if (!isDeviceReady()) {
                return null;
            }
            if (baseMessage.getType() == 2) {
                if (TextUtils.isEmpty(baseMessage.getFilePath()))
                    return null;
                // A null extraInfo keeps the current extraInfo, because the send methods ignore
                // empty values.
                mMessage = sendImageMessage(this.chatType, baseMessage.getFilePath(), null, "", this.conversationId, callback);
            } else if (baseMessage.getType() == 3) {
                if (TextUtils.isEmpty(baseMessage.getContent()))
                    return null;
                mMessage = sendVoiceMessage(this.chatType, baseMessage.getFilePath(), null, "", this.conversationId, callback);
            } else {
                MessageBody body = MessageBody.parse(baseMessage.getContent());
                if (body == null) {
                    mMessage = sendTextMessage(this.chatType, baseMessage.getContent(), null, "", this.conversationId, callback);
                } else if (body.getType() == TYPE_TEXT) {
                    mMessage = sendTextMessage(this.chatType, body.getContent(), null, "", this.conversationId, callback);
                } else if (body.getType() == 9) {
                    mMessage = sendRecordMessage(body.getType(), body.getArticles(), "", this.conversationId, callback);
                } else if (body.getType() == 5) {
                    mMessage = sendRecordMessage(body.getType(), body.getArchive(), "", this.conversationId, callback);
                }
            }
            // A null result covers both unsupported types and failed sends, and the original row
            // is kept.
            if (mMessage == null)
                return null;
            // The old row is deleted by its database id only after the new send succeeded.
            if (isDelete) {
                ImDatabase.getInstance().deleteMessage(baseMessage.getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return mMessage;
    }

    /**
     * 解析消息类型: 取出消息体中type
     *
     * @param content
     * @return
     */
    public static int parseMessageType(String content) {
        // Defaults to TYPE_TEXT: null input, content that is not a JSON object, or any other parse
        // exception returns 1, while a parsed body returns its own type.
        int type = TYPE_TEXT;
        try {
            Gson gson = new Gson();
            MessageBody body = gson.fromJson(content, MessageBody.class);
            if (null != body) {
                type = body.getType();
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * 标识消息为已读
     *
     * @param msgId 消息id
     */
    public void updateMessageStatus(String msgId) {
        // Marks the message read with state 1, then refreshes the current session with empty
        // summary text and 0 where sends pass -1. The session key follows the same rule as the
        // sends: conversationId when positive, else receiverId.
        try {
            ImDatabase.getInstance().setReadState(msgId, 1);
            ImDatabase.getInstance().updateSession(conversationId > 0 ? conversationId + "" : receiverId, conversationId + "", "", 0, System.currentTimeMillis());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发音量变化
     *
     * @param data 封装结果的Bundle对象
     */
    protected void dispatchAmplitude(Bundle data) {
        // Ignores amplitude events when no recording listener is active or the message carried no
        // Bundle.
        if (voiceRecordListener != null && data != null) {
            double amplitude = data.getDouble("com.ccp.phone.amplitude");
            voiceRecordListener.onAmplitude(amplitude);
        }
    }

    /**
     * 消息发送结果通知处理
     *
     * @param data Data，封装发送结果，参阅InstanceMsg
     */
    protected void onSendResult(Bundle data) {
        if (data == null) {
            return;
        }
        // A reason of 0 counts as success, giving result 1 and status 1; any other reason gives
        // result 0 and status 2. For example, an IMTextMsg with reason 1 yields result 0 and
        // status 2. Other InstanceMsg types are marked failed under a null msgId, and no listener
        // is called.
        try {
            int reason = data.getInt("com.ccp.phone.reason");
            InstanceMsg mediaMsg = (InstanceMsg) data.getSerializable("com.ccp.phone.mediamsg");
            if (mediaMsg != null) {
                String msgId = null;
                // result: 1 成功, 0 失败; success: 发送状态, 1 成功, 2 失败
                int result = 0;
                int success = 1;
                if (mediaMsg instanceof IMAttachedMsg) {
                    msgId = ((IMAttachedMsg) mediaMsg).getMsgId();
                    if (reason == 0) {
                        result = 1;
                    } else {
                        success = 2;
                    }
                } else if (mediaMsg instanceof IMTextMsg) {
                    msgId = ((IMTextMsg) mediaMsg).getMsgId();
                    if (reason == 0) {
                        result = 1;
                    } else {
                        success = 2;
                    }
                } else {
                    success = 2;
                }

                // The status is written before the listener runs; if this throws SQLException, the
                // listener is not called and stays in pendingCallbacks.
                ImDatabase.getInstance().updateSendStatus(msgId, success);

                if (mediaMsg instanceof IMAttachedMsg || mediaMsg instanceof IMTextMsg) {
                    // The entry is removed before the call, so each msgId is reported at most
                    // once.
                    ConnectionListener listener = pendingCallbacks.get(msgId);
                    pendingCallbacks.remove(msgId);
                    if (null != listener) {
                        listener.onResult(result, msgId, success);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取接收者id
     *
     * @return
     */
    public String getReceiverId() {
        return receiverId;
    }

    /**
     * 设置接收者id
     *
     * @param receiverId
     */
    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * 清除缓存
     *
     * @param id
     */
    public void clearCache(String id) {
        MessageCache.clear(id);
    }

    /**
     * 释放handler
     *
     * @description 取消handler对消息的监听, 避免内存泄漏
     */
    public void releaseListener() {
        // Removing and nulling the handler stops ImServiceManager delivery and makes
        // SendResultListener drop results; a second call does nothing.
        if (this.handler != null) {
            ImServiceManager.getInstance().removeHandler(handler);
            this.handler = null;
        }
    }

    /**
     * This method and the record, history and session methods below only forward to static ImApi
     * calls; results arrive through the given listeners.
     */
    public void submitRecord(long id, String recordName, String recordUrl,
                             String requestPath, DownloadListener callback) {
        ImApi.submitRecord(id, recordName, recordUrl, requestPath, callback);
    }

    /**
     * @param doctorUserId
     * @param order
     * @param cateIds       分隔符逗号（,）
     * @param callback
     */
    public void queryRecords(int doctorUserId, String order, String cateIds, DownloadListener callback) {
        ImApi.queryRecords(doctorUserId, order, cateIds, callback);
    }

    public static void sendRecordUpdate(long doctorUserId, RecordUpdateListener callback) {
        ImApi.sendRecordUpdate(doctorUserId, callback);
    }

    /**
     * 获取群组信息
     *
     * @param groupId
     * @param callback
     */
    public void requestSessionInfo(long groupId, SessionInfoListener callback) {
        ImApi.requestSessionInfo(groupId, callback);
    }

    /**
     * 获取历史消息
     *
     * @param sessionId
     * @param startId
     * @param pageSize
     * @param callback
     */
    public void fetchGroupHistory(long sessionId, int startId, int pageSize, HistoryListener callback) {
        ImApi.fetchGroupHistory(sessionId, startId, pageSize, callback);
    }

    public static void requestRecords(String id, String name, String url, DownloadListener callback) {
        ImApi.requestRecords(id, name, url, callback);
    }

    /**
     * 更新状态
     *
     * @param mMessage 消息实例
     * @param msgId    消息Id
     */
    public static void updateStatus(ConsultEvent mMessage, String msgId) {
        ImServiceManager.getInstance().updateStatus(mMessage, msgId);
    }

    /**
     * 下载附件
     *
     * @param url
     * @param callback
     */
    public void downloadAttachment(String url, AttachmentListener callback) {
        // An empty url does nothing, and the callback is never invoked; otherwise the download
        // runs as an AttachmentDownloadTask on AppExecutors.DEFAULT.
        if (!TextUtils.isEmpty(url)) {
            new AttachmentDownloadTask(this, url, callback).executeOnExecutor(AppExecutors.DEFAULT, new String[]{url});
        }
    }

    /*****************************************************语音录制************************************************/

    public boolean startVoiceRecord(String voipId, String filePath, VoiceRecordListener callback) {
        // Returns true only when a device exists and startVoiceRecording did not throw; the
        // listener is stored only then. The extraInfo left by the last send is passed to the
        // recorder.
        boolean result = false;
        if (getDevice() != null) {
            try {
                getDevice().startVoiceRecording(voipId, filePath, false, extraInfo);
            } catch (Exception e) {
                return false;
            }
            this.voiceRecordListener = callback;
            result = true;
        }
        return result;
    }

    /**
     * Device exceptions are swallowed, and the listener is cleared only when a device exists.
     */
    public void stopVoiceRecord() {
        if (getDevice() != null) {
            try {
                getDevice().stopVoiceRecording();
            } catch (Exception e) {
            }
            this.voiceRecordListener = null;
        }
    }

    /**
     * Same rules as stopVoiceRecord, but the device cancels the recording instead of stopping it.
     */
    public void cancelVoiceRecord() {
        if (getDevice() != null) {
            try {
                getDevice().cancelVoiceRecording();
            } catch (Exception e) {
            }
            this.voiceRecordListener = null;
        }
    }

    /*******************************************************语音播放**********************************************/

    private static String currentVoicePath = null; //当前播放的文件路径
    /**
     * Static together with currentVoicePath, so one playback is tracked across all ImChatHelper
     * instances, and both are cleared together when playback ends.
     */
    private static VoicePlayListener voicePlayCallback = null;

    /**
     * 播放一段语音
     *
     * @param context
     * @param conversationId
     * @param msgId          消息id
     * @param fileName       文件路径
     * @param callback
     */
    public static void playVoiceMessage(Context context, long conversationId, String msgId,
                                        String fileName, VoicePlayListener callback) {
        // Any running clip is stopped first, which fires its listener's onPlayEnd. If the device
        // is missing, the name is empty or the file does not exist, the new callback gets
        // onPlayEnd at once; since currentVoicePath was just cleared, it receives null.
        stopVoicePlayback();
        if (ImServiceManager.getInstance().getDevice() == null || TextUtils.isEmpty(fileName)) {
            if (callback != null)
                callback.onPlayEnd(currentVoicePath);
            return;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            if (callback != null)
                callback.onPlayEnd(currentVoicePath);
            return;
        }

        try {
            currentVoicePath = fileName;
            voicePlayCallback = callback;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Plays through the speaker unless a wired headset is plugged in.
            boolean isSpeakerPhone = !audioManager.isWiredHeadsetOn(); //使用扬声器或者听筒播放
            ImServiceManager.getInstance().getDevice().playVoiceMsg(currentVoicePath, isSpeakerPhone);
            // Starting playback marks the message read by updating its ISREAD column directly, but
            // only when a msgId is given.
            if (!TextUtils.isEmpty(msgId)) {
                ContentValues values = new ContentValues();
                values.put("ISREAD", 1);
                ImDatabase.getInstance().updateMessageFields(msgId, values);
            }
        } catch (Exception err) {
            // On failure, the callback gets the path set just before the error, and then both
            // static fields are reset.
            if (callback != null)
                callback.onPlayEnd(currentVoicePath);
            voicePlayCallback = null;
            currentVoicePath = null;
        }
    }

    /**
     * 停止播放正在播放的语音
     */
    public static void stopVoicePlayback() {
        // The active listener gets the current path before both fields are cleared; errors from
        // the device's stop call are ignored.
        if (voicePlayCallback != null) {
            voicePlayCallback.onPlayEnd(currentVoicePath);
            voicePlayCallback = null;
        }

        currentVoicePath = null;
        voicePlayCallback = null;
        try {
            if (ImServiceManager.getInstance().getDevice() != null) {
                ImServiceManager.getInstance().getDevice().stopVoiceMsg();
            }
        } catch (Exception err) {
        }
    }

    /**
     * 语音播放完成
     */
    protected static void onPlaybackComplete() {
        // Copies the path before clearing it, so the listener still receives the finished file's
        // name.
        String fileName = currentVoicePath;
        if (!TextUtils.isEmpty(currentVoicePath)) {
            currentVoicePath = null;
        }
        if (voicePlayCallback != null) {
            voicePlayCallback.onPlayEnd(fileName);
            voicePlayCallback = null;
        }
    }

    /**
     * 获取当前播放的语音文件路径
     *
     * @return
     */
    public static String getCurrentVoicePath() {
        return currentVoicePath;
    }

    /**
     * 获取语音文件的时长
     *
     * @param fileName
     */
    public static int getVoiceDurationSeconds(String fileName) {
        // Returns 0 for an empty name or a missing file. For an existing file, a device read of 0
        // or no device at all gives 1, so a real file never yields 0. The device's long value is
        // narrowed to int.
        int duration = 0;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                if (ImServiceManager.getInstance().getDevice() != null) {
                    duration = (int) ImServiceManager.getInstance().getDevice().getVoiceDuration(fileName);
                }
                //读取时长失败时返回1
                if (duration == 0) duration = 1;
            }
        }
        return duration;
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the handler if the owner never called releaseListener.
        releaseListener();
        super.finalize();
    }

    /**
     * Turns a ServiceCallback result into the same Bundle the device posts, so service-side sends
     * also end in onSendResult. A reason of 200 becomes 0 (success) and any other code becomes 1.
     * Type 1 builds an IMTextMsg, types 2 and 3 an IMAttachedMsg, and any other type drops the
     * result.
     */
    public class SendResultListener implements ServiceCallback {

        private String msgId;
        private int msgType;

        public SendResultListener(String msgId, int msgType) {
            this.msgId = msgId;
            this.msgType = msgType;
        }

        @Override
        public void onResult(int reason, ServiceResponse response) {
            // Nothing is posted once releaseListener has nulled the handler.
            if (handler != null) {
                InstanceMsg mediaMsg;
                switch (msgType) {
                    case TYPE_TEXT:
                        mediaMsg = new IMTextMsg();
                        ((IMTextMsg) mediaMsg).setMsgId(msgId);
                        break;
                    case 2:
                    case 3:
                        mediaMsg = new IMAttachedMsg();
                        ((IMAttachedMsg) mediaMsg).setMsgId(msgId);
                        break;
                    default:
                        return;
                }
                Bundle data = new Bundle();
                if (reason == 200) {
                    data.putInt("com.ccp.phone.reason", 0);
                } else {
                    data.putInt("com.ccp.phone.reason", 1);
                }
                data.putSerializable("com.ccp.phone.mediamsg", mediaMsg);
                // Posting through the handler moves the result onto the handler's thread, where it
                // is dispatched like a device event.
                Message message = handler.obtainMessage();
                message.what = Device.WHAT_SEND_RESULT;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    }
}
