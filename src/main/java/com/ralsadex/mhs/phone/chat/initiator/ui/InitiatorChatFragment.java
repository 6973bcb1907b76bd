/*
 * Runs the chat screen for the person who started a consultation. It reads the consultation, role
 * and doctor from the activity's intent extras and builds a ConsultationChat for that consultation
 * id. Text, images, voice, EMR cards and survey cards are sent through that chat, and each
 * returned message goes to appendMessage. The layout switches between a live state and a closed or
 * history state. In the live state the bottom input bar is shown, and input is enabled once a
 * service doctor is assigned. In the closed or history state the bar slides away and a
 * role-specific panel may appear. Small listener classes in this package keep a reference to the
 * fragment and call its package-private methods.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.core.ConsultationChat;
import com.jalroza.consultantionsdk.core.model.CardContent;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.core.model.EmrInfo;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.jalroza.im.base.model.ContactInfo;
import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.StringTools;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.chat.data.ChatItem;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;
import com.ralsadex.mhs.phone.chat.data.ChatListAdapter;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.chat.voice.VoiceRecordIndicator;
import com.ralsadex.mhs.phone.chat.voice.VoiceRecordTouchListener;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InitiatorChatFragment extends BaseChatFragment {
    static int sequence;

    private View infoContentView;
    private View bottomBar;
    EditText messageInput;
    private View keyboardModeButton;
    private View voiceModeButton;
    View sendButton;
    private View pressToSpeakView;
    View morePanel;
    private View waitReplyView;
    private View voiceRecordView;
    private InputMethodManager inputMethodManager;
    private View inputLayout;
    Button moreButton;
    private View authEmrLayout;
    private View specialPanel;
    private TextView specialPanelText;
    /**
     * True when the consultation is opened from history. Messages then come from the remote
     * history call, the input bar never opens, and finishWithResult sets no result.
     */
    private boolean isHistory = false;
    /**
     * Read from the updateStatus extra. Only when it is true does updateStatusIfNeeded ask the
     * manager to refresh status.
     */
    private boolean shouldUpdateStatus = false;
    /**
     * Doctor passed in the intent; it may stay null. Role 2 uses it to choose the purchase target
     * and to decide whether the purchase panel shows.
     */
    private DoctorInfo doctor = null;
    /**
     * Created in setupConsultation only when a consultation is present. handleMessageAction and
     * onMessageReceived check it for null; the other senders call it directly.
     */
    private ConsultationChat consultationChat = null;
    /**
     * Set when a history consultation lacks the doctor's portrait or name, just before the remote
     * detail query starts.
     */
    boolean doctorInfoMissing = false;

    /**
     * Created once and then reused, so loadConsultation and refreshUi never stack a second
     * non-cancelable dialog.
     */
    LoadingDialog2 loadingDialog2 = null;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.INITIATOR_CHAT_DETAIL;
        rootView = inflater.inflate(R.layout.frg_initiator_chat_detail, container, false);
        // Views are cached right after inflation, before any consultation data is read.
        initViews2();
        return rootView;
    }

    protected void initViews2() {
        TitleBarHelper.setTitle(rootView, R.string.chat_detail_ui_title);
        TitleBarHelper.setOnBackListener(rootView, new ExitClickListener(this));
        messageList = (ListView) rootView.findViewById(R.id.list);
        infoContentView = rootView.findViewById(R.id.vInfo_content);
        messageInput = (EditText) rootView.findViewById(R.id.et_sendmessage);
        waitReplyView = rootView.findViewById(R.id.et_waitreply);
        keyboardModeButton = rootView.findViewById(R.id.btn_set_mode_keyboard);

        inputLayout = rootView.findViewById(R.id.edittext_layout);
        voiceModeButton = rootView.findViewById(R.id.btn_set_mode_voice);
        sendButton = rootView.findViewById(R.id.btn_send);
        pressToSpeakView = rootView.findViewById(R.id.btn_press_to_speak);
        moreButton = (Button) rootView.findViewById(R.id.btn_more);
        morePanel = rootView.findViewById(R.id.more);
        voiceRecordView = rootView.findViewById(R.id.voice_record);
        specialPanel = rootView.findViewById(R.id.vSpecialPanel);
        specialPanelText = (TextView) rootView.findViewById(R.id.vSpecialPanTxt);
        bottomBar = rootView.findViewById(R.id.bar_bottom);
        // The bar starts hidden. showBottomBar is the only place that makes it visible, and
        // showClosedState hides it again.
        bottomBar.setVisibility(View.GONE);

        inputLayout.requestFocus();
        authEmrLayout = rootView.findViewById(R.id.vAuthEmrLayout);
    }

    @Override
    protected void initViews() {
        final Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        // Extras are read only when a bundle exists. Without one, the fields keep their earlier
        // values and the lookup below falls back to -1.
        if (bundle != null) {
            consultation = (ConsultMessage) bundle.getSerializable("conversation");
            applicantId = bundle.getLong("applicantid");
            isHistory = bundle.getBoolean("ishistory", false);
            shouldUpdateStatus = bundle.getBoolean("updateStatus", false);
            role = bundle.getInt("panel", 0);
            doctor = (DoctorInfo) bundle.getSerializable("doctor");
            source = bundle.getString("callFrom");
        }

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A consultation passed in is used at once. Otherwise it is loaded by consu_id, and when
        // no positive id exists a confirm dialog is shown with MissingConsultationListener.
        if (consultation != null) {
            setupConsultation();
            refreshUi();
        } else {
            long consultId = bundle != null ? bundle.getLong("consu_id", -1) : -1;
            if (consultId > 0) {
                loadConsultation(consultId);
            } else {
                showConfirm("没有此咨询内容", new MissingConsultationListener(this));
            }
        }
    }

    private void loadConsultation(long consultId) {
        if (loadingDialog2 == null) {
            LoadingDialog2.LoadingDialogBuilder builder = new LoadingDialog2.LoadingDialogBuilder();
            builder.setCancelable(false, null);
            loadingDialog2 = builder.show(getActivity(), R.id.center_content);
        }
        // Loading is asynchronous; ConsultationLoadListener receives the result.
        ChatInitiator.loadConsultation(context, consultId, !isHistory, new ConsultationLoadListener(this));
    }

    @Override
    protected void setupConsultation() {
        // Without a consultation, only the EMR authorization row is hidden and no chat object is
        // created.
        if (consultation == null) {
            authEmrLayout.setVisibility(View.GONE);
        } else {
            resetDoctorContact();
            showConsultationInfo();
            // Snapshot of the starting status, which finishWithResult compares against. For
            // example, 0 here and 1 at exit gives RESULT_OK.
            initialStatus = consultation.status;

            // The chat must exist before setupTouchRecording runs, because that method hands it to
            // the voice touch listener.
            consultationChat = new ConsultationChat(context, consultation.id);
            consultationChat.setChannelName(consultation.channelName);
            setupTouchRecording();
            super.setupConsultation();
        }
    }

    /**
     * Touches on voiceRecordView drive recording. The touch listener records through the chat,
     * reports to VoiceRecordListener and updates an indicator bound to the same view.
     */
    private void setupTouchRecording() {
        VoiceRecordTouchListener gestureHandler = new VoiceRecordTouchListener(context, consultationChat);
        gestureHandler.setOnRecordListener(new VoiceRecordListener(this));
        gestureHandler.setRecordIndicator(new VoiceRecordIndicator(context, voiceRecordView));
        voiceRecordView.setOnTouchListener(gestureHandler);
    }

    /**
     * Sends voicePath through sendVoice. On resend, handleMessageAction passes the stored voice file
     * path here. The sound effect plays only for a non-null message and an existing mediaManager,
     * but appendMessage always runs.
     */
    protected void sendVoiceMessage(String voicePath) {
        ImMessage message = consultationChat.sendVoice(voicePath, connectionListener);
        if (message != null && mediaManager != null) {
            mediaManager.playEffect(ToneGenerator.TONE_PROP_BEEP, 300);
        }
        appendMessage(message, false);
    }

    @Override
    protected void loadData() {
        messageAdapter = new ChatListAdapter(context);
        // The adapter is given the fragment's own messages list rather than a copy, so items added
        // to it appear once the adapter is notified.
        messageAdapter.messages = this.messages;
        messageAdapter.setOnItemClickListener(itemClickListener);
        messageAdapter.setOnItemLongClickListener(itemLongClickListener);

        messageList.setAdapter(messageAdapter);
        // Touches on the list and on the root view each go to their own listener, which holds this
        // fragment.
        messageList.setOnTouchListener(new ListTouchListener(this));
        rootView.setOnTouchListener(new RootTouchListener(this));
        bindClickListeners();
        specialPanel.setOnClickListener(new SpecialPanelClickListener(this));
    }

    private void bindClickListeners() {
        voiceModeButton.setOnClickListener(new VoiceModeClickListener(this));
        keyboardModeButton.setOnClickListener(new KeyboardModeClickListener(this));

        moreButton.setOnClickListener(new MorePanelClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        rootView.findViewById(R.id.btn_take_picture).setOnClickListener(new TakePictureClickListener(this));
        rootView.findViewById(R.id.btn_picture).setOnClickListener(new PictureClickListener(this));
        rootView.findViewById(R.id.btn_auth_emr).setOnClickListener(new AuthEmrClickListener(this));
        rootView.findViewById(R.id.btn_appr_consul).setOnClickListener(new AppraiseClickListener(this));
        messageInput.setOnFocusChangeListener(new InputFocusListener(this));
        messageInput.setOnClickListener(new InputClickListener(this));
        messageInput.addTextChangedListener(new InputTextWatcher(this));
    }


    /**
     * When the panel is hidden, the keyboard is closed and text mode is shown before the panel is
     * made visible. This order matters because showInputMode itself hides the panel. When the
     * panel is already open, resetInputButtons closes it.
     */
    protected void toggleMorePanel() {
        if (morePanel.getVisibility() == View.GONE) {
            hideKeyboard2();
            showInputMode();
            morePanel.setVisibility(View.VISIBLE);

        } else {
            resetInputButtons();
        }
    }


    /**
     * Text mode shows the input row, hides press-to-speak and offers the voice toggle. The
     * right-hand button follows the draft: empty text shows More, and any text shows Send.
     */
    protected void showInputMode() {
        inputLayout.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);

        keyboardModeButton.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        messageInput.requestFocus();

        pressToSpeakView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(messageInput.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Voice mode closes the keyboard and clears the draft, so text typed before switching is
     * dropped. It then shows press-to-speak together with the keyboard toggle and the More button.
     */
    protected void resetInputMode() {
        hideKeyboard2();
        messageInput.setText("");
        inputLayout.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);

        pressToSpeakView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a tap on the special panel according to role. Role 1 opens the appraise screen under
     * REQUEST_APPRAISE, role 2 starts a new purchase, and any other role does nothing.
     */
    protected void handlePanelAction() {
        switch (role) {
            case 1:
                ChatLauncher.startAppraise(context, consultation.id, consultation.getServiceDoctorId(),
                        this, REQUEST_APPRAISE);
                break;
            case 2:
                // Both the login check and the nickname check must pass; the nickname check is
                // given its own prompt title and message.
                if (LoginChecker.checkLogin(context) && LoginChecker.checkNickname(context, "提示", "您还未设置昵称，马上设置？")) {
                    UserInfo user = UserMgr.getCurrentUser(context);
                    // A user cannot buy from themselves. When the doctor's userId equals the
                    // current user's, only a toast appears and the screen stays open.
                    if (doctor != null && doctor.userId == user.userId.longValue()) {
                        Toast.makeText(context, R.string.doc_tip_same_role_service, Toast.LENGTH_LONG).show();
                    } else {
                        // With a doctor, the purchase action opens for that doctor with stype 0;
                        // without one, the service list opens. In both cases this screen finishes.
                        if (doctor != null) {
                            Intent intent = new Intent(ActionResolver.resolveAction(context,
                                    ".action.doctor.PURCHASE"));
                            intent.putExtra("stype", 0);
                            intent.putExtra("doctor", doctor);
                            startActivity(intent);
                        } else {
                            ChatLauncher.startServiceList(context);
                        }

                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshUi() {
        // Does nothing without a consultation. History views fetch remote history and live views
        // load messages by local id, and each listener receives its result asynchronously.
        if (consultation != null) {
            if (loadingDialog2 == null) {
                LoadingDialog2.LoadingDialogBuilder builder = new LoadingDialog2.LoadingDialogBuilder();
                builder.setCancelable(false, null);
                loadingDialog2 = builder.show(getActivity(), R.id.center_content);
            }
            fillUserHeadPortrait();

            if (isHistory) {
                loadHistoryMessages();
            } else {
                consultationChat.loadMessages(consultation.id, new MessagesLoadListener(this));
            }
        }
    }

    private void loadHistoryMessages() {
        // The history list is fetched by remote id with the arguments 1 and 999.
        consultationChat.loadHistory(consultation.getRemoteId(), 1, 999, new HistoryLoadListener(this));
        // When the doctor's portrait or name is empty, the remote consultation detail is also
        // requested, and ConsultationInfoListener handles the reply.
        if (TextUtils.isEmpty(consultation.doctorHeadPortrait) || TextUtils.isEmpty(consultation.doctorName)) {
            doctorInfoMissing = true;
            ConsultationManager.getInstance(context).queryConsultation(consultation.getRemoteId(), false, new ConsultationInfoListener(this));
        }
    }

    /**
     * Rebuilds doctorInfoMap with one contact taken from the consultation, keyed by
     * doctorSubAccountName, so earlier entries are dropped. Each item with direction 1 is then
     * passed through appendMessage again. The adapter is notified only if it exists, since it is
     * created in loadData.
     */
    protected void resetDoctorContact() {
        if (consultation != null) {
            doctorInfoMap.clear();
            ContactInfo doctorInfo = new ContactInfo();
            doctorInfo.headPortrait = consultation.doctorHeadPortrait;
            doctorInfo.userId = consultation.doctorId;
            doctorInfo.voipId = consultation.doctorSubAccountName;
            doctorInfoMap.put(consultation.doctorSubAccountName, doctorInfo);
            for (ChatItem message : messages) {
                if (1 == message.direction) {
                    appendMessage(message, false);
                }
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void updateStatusIfNeeded() {
        if (shouldUpdateStatus) {
            ConsultationManager.getInstance(context).refreshStatus(new StatusRefreshListener(this));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Capture sends photoFile, album sends an image path, member
        // selection binds a member, appraisal sends an inquiry, and the web viewer sends a survey
        // card when both its type and data extras are non-empty.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CAPTURE == requestCode) {
                // The photo must exist on disk; a capture that produced no file sends nothing.
                if (photoFile != null && photoFile.exists()) {
                    sendImageFile(prepareFilePath(photoFile.getAbsolutePath()));
                }
            } else if (REQUEST_ALBUM == requestCode) {
                if (data != null) {
                    String[] array = data.getStringArrayExtra("image");
                    // Only array[0] is used, so any further selected images are not sent.
                    if (array != null && array.length > 0) {
                        sendImageFile(prepareFilePath(array[0]));
                    }
                }
            } else if (REQUEST_SELECT_MEMBER == requestCode) {
                // Missing extras fall back to 0, and a memberId of 0 makes sendMemberMessage do
                // nothing.
                sendMemberMessage(data.getLongExtra("memberId", 0L), data.getStringExtra("memberName"),
                        data.getIntExtra("age", 0), data.getIntExtra("sex", 0));
            } else if (REQUEST_APPRAISE == requestCode) {
                sendInquiry();
            } else if (REQUEST_WEB_VIEW == requestCode && data != null
                    && !TextUtils.isEmpty(data.getStringExtra(OnlineWebViewer.EXTRA_TYPE))
                    && !TextUtils.isEmpty(data.getStringExtra(OnlineWebViewer.EXTRA_DATA))) {
                String type = data.getStringExtra(OnlineWebViewer.EXTRA_TYPE);
                String content = data.getStringExtra(OnlineWebViewer.EXTRA_DATA);
                // The type string is matched ignoring case; survey sends a card of type 1.
                if ("survey".equalsIgnoreCase(type)) {
                    ImMessage message = consultationChat.sendCard(1, content, 1);
                    if (message != null) {
                        appendMessage(message, false);
                    }
                } else if ("surveyv2".equalsIgnoreCase(type)) {
                    // surveyv2 reads the card type from the JSON content. If parsing or reading
                    // the field throws, the type stays 11.
                    int cardType = 11;
                    try {
                        cardType = new Gson().fromJson(content, CardContent.class).type;
                    } catch (Exception e) {
                    }
                    ImMessage message = consultationChat.sendCard(cardType, content, 1);
                    if (message != null) {
                        appendMessage(message, false);
                    }
                }
            }
        }
    }

    /**
     * Sends a bodyless message of type 6; it runs after the appraisal screen returns OK.
     */
    private void sendInquiry() {
        ImMessage message = consultationChat.sendMessage(6, null, null, connectionListener);
        appendMessage(message, false);
    }

    /**
     * Only ids of 1 or more are bound. A loading dialog shows while ApiClient2 binds the member to
     * this consultation and its service doctor. BindMemberCallback receives the dialog together
     * with the member details.
     */
    private void sendMemberMessage(long memberId, String memberName, int age, int sex) {
        if (memberId >= 1) {
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            new ApiClient2().bindMember(consultation.id, consultation.getServiceDoctorId(), memberId,
                    memberName, new BindMemberCallback(this, loadingDialog, memberId, memberName, sex));
        }
    }

    /**
     * Sends an EMR message of type 4 built from the member. When that member is the consultation's
     * own member, the local record's authorization column is set to 1 and then onEmrSent runs.
     */
    protected void sendEmrMessage(long memberId, String fullName, int sex) {
        EmrInfo emrModel = new EmrInfo();
        emrModel.id = memberId;
        emrModel.name = fullName;
        emrModel.sex = sex;
        ImMessage message = consultationChat.sendMessage(4, emrModel, null, connectionListener);
        appendMessage(message, false);
        if (memberId == consultation.memberId) {
            ContentValues values = new ContentValues();
            values.put("authorization", Integer.valueOf(1));
            ConsultationDb.getInstance().update(consultation.id, values);
            onEmrSent();
        }
    }

    private void onEmrSent() {
    }

    /**
     * Make a copy of source file.
     */
    private String prepareFilePath(String originalPath) {
        // Files go under the chat image directory in a folder per consultation id, created on
        // demand. The source is compressed into a new temp file named from the original file name
        // with a .dat suffix. For an empty path, an IOException or a missing output file, the
        // original path is returned instead.
        String path = StoragePaths.getChatImageDir() + "/" + consultation.id + "/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!TextUtils.isEmpty(originalPath)) {
            File desFile;
            try {
                String name = StringTools.getFileName(originalPath);
                desFile = File.createTempFile(name, ".dat", folder);
                ImageUtils.compress(originalPath, desFile, 1024.0F);
                if (desFile.exists()) {
                    return desFile.getAbsolutePath();
                }
            } catch (IOException e) {
                return originalPath;
            }
        }
        return originalPath;
    }

    /**
     * Send text input as normal text message.
     *
     * @param input the text input.
     */
    final void sendTextInput(String input) {
        // Empty input sends nothing, and longer text is cut. For example, 620 characters send only
        // the first 500. The field is cleared only after sending.
        if (input.length() < 1) return;
        if (input.length() > 500) {
            input = input.substring(0, 500);
        }
        ImMessage message = consultationChat.sendText(input, connectionListener);
        appendMessage(message, false);
        messageInput.setText("");
    }

    /**
     * Send image file by absolute path.
     *
     * @param path the absolute path of file.
     */
    private void sendImageFile(String path) {
        // An empty path is ignored silently. A missing or zero-length file shows a failure toast
        // instead of sending, and an open More panel is closed before a real send.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() >= 1) {
                if (morePanel.getVisibility() == View.VISIBLE) {
                    morePanel.setVisibility(View.GONE);
                }
                ImMessage message = consultationChat.sendImage(path, connectionListener);
                appendMessage(message, false);
            } else {
                showToast("发送失败，请确认文件存在或磁盘空间充足");
            }
        }
    }

    /**
     * Turns a Uri into a file path. A content query reads the _data column of the first row; when
     * the query returns no cursor, the Uri's own path is treated as a file. A missing result shows
     * a centered toast and stops; otherwise the path is prepared and sent.
     */
    protected void loadImageFromUri(Uri uri) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("_data");
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            // The literal string "null" is treated the same as a missing column value.
            if (filePath == null || filePath.equals("null")) {
                Toast toast = Toast.makeText(context, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(context, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = file.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(filePath)) {
            sendImageFile(prepareFilePath(filePath));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // The static release of all chats runs first, then this instance is released; the instance
        // is null when no consultation was set up.
        ConsultationChat.releaseAll();
        if (consultationChat != null) {
            consultationChat.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPrepareClear() {
        if (consultation == null || isHistory) {
            showClosedState();
        } else {
            if (consultation.status == 1) {
                showClosedState();
            } else {
                showBottomBar();
                if (consultation.getServiceDoctorId() > 0) {
                    enableInput();
                } else {
                    disableInput();
                }
            }
            ConsultationManager.getInstance(context).reportStatus(consultation.id, consultation.getServiceDoctorId(), 0,
                    new StatusReportListener(this));
        }
    }

    protected void requestDoctorStatus() {
        ConsultationManager.getInstance(context).queryDoctorState(consultation.id, new DoctorStateListener(this));
    }

    protected void requestConsultDetail() {
        ConsultationManager.getInstance(context).queryConsultation(consultation.id, false, new ConsultationDetailListener(this));
    }

    /**
     * Replaces the consultation with the given one. Once a service doctor is assigned, the chat is
     * told the doctor joined and input opens. The info line, portraits and doctor contact are then
     * rebuilt from the new data.
     */
    void updateConversation(ConsultMessage conversation) {
        this.consultation = conversation;

        if (consultation.getServiceDoctorId() > 0) {
            consultationChat.onDoctorJoined();
            enableInput();
        }
        showConsultationInfo();
        fillUserHeadPortrait();
        resetDoctorContact();
    }

    /**
     * The line above the messages tells that the question waits for a doctor; it shows while an
     * open consultation has none.
     */
    void showConsultationInfo() {
        // Example: status 0 in a live view with service doctor id 0 shows the line, while a
        // service doctor id of 5 hides it.
        boolean waiting = consultation != null && consultation.status != 1 && !isHistory
                && consultation.getServiceDoctorId() <= 0;
        infoContentView.setVisibility(waiting ? View.VISIBLE : View.GONE);
    }

    final void showClosedState() {
        // The closed suffix is added to the title only for history or status 1; a missing
        // consultation leaves the title unchanged.
        if (isHistory || (consultation != null && consultation.status == 1)) {
            TitleBarHelper.setTitleText(rootView, context.getString(R.string.chat_detail_ui_title) + " [已关闭]");
        }
        if (bottomBar.getVisibility() != View.GONE) {
            // Slides the bar down by its own height over 500 ms. This runs only when the bar is
            // not already gone, so repeated calls do not replay the animation.
            TranslateAnimation transAnimCloseServ = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            transAnimCloseServ.setDuration(500);
            bottomBar.startAnimation(transAnimCloseServ);
            bottomBar.setVisibility(View.GONE);
        }

        updateSpecialPanel();
    }

    /**
     * Role 1 always shows the appraise panel. Role 2 shows the purchase panel only when the
     * doctor's first service of type 0 has a nonzero status. Any other role hides the panel, and
     * roles 1 and 2 also hide the bottom bar.
     */
    private void updateSpecialPanel() {
        switch (role) {
            case 1:
                bottomBar.setVisibility(View.GONE);
                specialPanel.setVisibility(View.VISIBLE);
                specialPanelText.setText(R.string.chat_detail_init_panel_appraise);
                break;
            case 2:
                bottomBar.setVisibility(View.GONE);
                if (doctor != null) {
                    boolean availability = false;
                    DoctorService service = null;
                    if (doctor.services != null) {
                        for (DoctorService serv : doctor.services) {
                            if (serv.serviceType == 0) {
                                service = serv;
                                break;
                            }
                        }
                        if (service != null && 0 != service.status) {
                            availability = true;
                        }
                    }
                    if (availability) {
                        specialPanel.setVisibility(View.VISIBLE);
                        specialPanelText.setText(R.string.chat_detail_init_panel_purchase);
                    } else {
                        specialPanel.setVisibility(View.GONE);
                    }
                } else {
                    specialPanel.setVisibility(View.GONE);
                }
                break;
            default:
                specialPanel.setVisibility(View.GONE);
        }
    }

    final void showBottomBar() {
        TitleBarHelper.setTitleText(rootView, context.getString(R.string.chat_detail_ui_title));
        infoContentView.setVisibility(View.GONE);
        if (bottomBar.getVisibility() != View.VISIBLE) {
            // Slides the bar up from one bar-height below and closes More, but only when the bar
            // was not already visible. Any role other than 0 then hides the bar again, so only
            // role 0 keeps the input bar.
            TranslateAnimation transAnimCloseServ = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            transAnimCloseServ.setDuration(500);
            bottomBar.startAnimation(transAnimCloseServ);
            bottomBar.setVisibility(View.VISIBLE);
            morePanel.setVisibility(View.GONE);
        }

        if (role != 0) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the text field with the wait-reply view and disables More, voice and Send; the More
     * panel is closed as well.
     */
    final void disableInput() {
        waitReplyView.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.GONE);
        moreButton.setEnabled(false);
        voiceModeButton.setEnabled(false);
        sendButton.setEnabled(false);
        morePanel.setVisibility(View.GONE);
    }

    /**
     * Reverses disableInput but leaves the More panel closed.
     */
    final void enableInput() {
        waitReplyView.setVisibility(View.GONE);
        messageInput.setVisibility(View.VISIBLE);
        moreButton.setEnabled(true);
        voiceModeButton.setEnabled(true);
        sendButton.setEnabled(true);
    }

    /**
     * Closes More and shows either More or Send depending on the draft, without touching the
     * keyboard or the input mode.
     */
    final void resetInputButtons() {
        morePanel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(messageInput.getText().toString())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    final void hideKeyboard2() {
        // The whole softInputMode value is compared with SOFT_INPUT_STATE_HIDDEN. The
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN mode set in initViews is a different value, so hiding
        // still runs. When no view has focus, nothing is hidden.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back first tries to pop a fragment from the back stack. If nothing is popped, the screen
        // finishes with a result, and an exception falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (getFragmentManager().getBackStackEntryCount() >= 1
                        && getFragmentManager().popBackStackImmediate()) return true;
                finishWithResult();
                return true;
            } catch (Exception ignored) {
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * History views never set a result. Live views return RESULT_OK when the status differs from
     * the snapshot in initialStatus, otherwise RESULT_CANCELED.
     */
    final void finishWithResult() {
        if (!isHistory) {
            if (consultation != null && initialStatus != consultation.status) {
                getActivity().setResult(Activity.RESULT_OK);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        }
        getActivity().finish();
    }

    protected void openDoctorHomepage() {
        // Acts only when a service doctor is assigned, and opens the homepage for the
        // consultation's doctorId.
        if (consultation != null && consultation.getServiceDoctorId() > 0) {
            Intent intent = new Intent("com.ralsadex.mhs.phone.action.doctor.HOMEPAGEV2");
            intent.putExtra("user_id", consultation.doctorId);
            context.startActivity(intent);
        }
    }

    @Override
    protected boolean onItemLongClick(ChatMessage message) {
        boolean consumed = false;
        // Direction 0 never gets a menu. Copy is offered for types 1 and 9, and resend only for a
        // direction-2 message with sendStatus 2 in a live, unclosed consultation. With no entries,
        // the long click is not consumed.
        if (message.direction != 0) {
            final List<String> menuData = new ArrayList<String>();
            if (1 == message.type || 9 == message.type) {
                menuData.add(context.getString(R.string.copy));
            }
            if (2 == message.sendStatus && 2 == message.direction
                    && consultation != null && 1 != consultation.status && !isHistory) {
                menuData.add(context.getString(R.string.resend));
            }
            if (menuData.size() >= 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setAdapter(new ArrayAdapter<String>(context, R.layout.item_popup_simple_text,
                        R.id.vText, menuData), new OnDialogItemClickListener(this, menuData, message));
                builder.show();
                consumed = true;
            }
        }
        return consumed;
    }

    protected void handleMessageAction(final ChatMessage message) {
        // Re-sends a message according to its type. Text is cut to 500 characters, images and
        // voice reuse their stored paths, type 4 sends a new EMR card and type 6 sends the closing
        // message. Other types, a missing chat or a null message do nothing.
        if (consultationChat == null || message == null) return;
        switch (message.type) {
            case 1:
                if (!TextUtils.isEmpty(message.content)) {
                    String text = message.content.length() > 500 ? message.content.substring(0, 500) : message.content;
                    appendMessage(consultationChat.sendText(text, connectionListener), false);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(message.filePath)) {
                    sendImageFile(message.filePath);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(message.voicePath)) {
                    sendVoiceMessage(message.voicePath);
                }
                break;
            case 4:
                // When parsing returns null, nothing is sent.
                CardContent emrMessage = CardContent.parse(message.content);
                if (emrMessage != null) {
                    sendEmrCard(emrMessage.emr.id, emrMessage.emr.name, emrMessage.emr.sex);
                }
                break;
            case 6:
                sendCloseMessage();
                break;
        }
    }

    /**
     * Unlike sendEmrMessage, this sends type 4 through sendTypedMessage and leaves the
     * authorization record unchanged.
     */
    protected void sendEmrCard(long id, String fullName, int sex) {
        EmrInfo emr = new EmrInfo();
        emr.id = id;
        emr.name = fullName;
        emr.sex = sex;
        ImMessage msg = consultationChat.sendTypedMessage(4, emr, connectionListener);
        appendMessage(msg, false);
    }

    @Override
    public void bindView2() {
        super.bindView2();
        // The theme is applied to the special panel after the base binding has run.
        ThemeManager.applyTheme(context, specialPanel);
    }

    private void sendCloseMessage() {
        ImMessage msg = consultationChat.sendTypedMessage(6, null, connectionListener);
        appendMessage(msg, false);
    }

    @Override
    protected void loadDoctorInfo() {
    }

    @Override
    protected void onItemClick(final ChatMessage message) {
        // Every tapped message is reported with its id and voice path, and VoiceReadListener is
        // given the message.
        ConsultationChat.markVoiceRead(context, consultation.id, message.messageId, message.voicePath,
                new VoiceReadListener(this, message));
    }

    @Override
    protected void onMessageReceived(ImMessage message) {
        // Each arrival is passed to the chat. While no service doctor is assigned (id below 1),
        // onPrepareClear runs again, which re-evaluates the layout and reports status again.
        if (consultationChat != null && consultation != null) {
            consultationChat.onMessageArrived();
            if (consultation.getServiceDoctorId() < 1) {
                onPrepareClear();
            }
        }
    }
}
