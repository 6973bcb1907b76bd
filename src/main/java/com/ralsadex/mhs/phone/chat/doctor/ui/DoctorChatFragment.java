/*
 * Runs the doctor-side consultation chat screen: it inflates the layout, reads the consult id and
 * page type from the activity intent, loads the consult and its messages, and keeps the input,
 * answer and case-record areas in step with who owns the consult. The messages list is shared with
 * the adapter, so each change is followed by refreshMessages. The flags isDoctorView and
 * isSubAccountMatch, set by updateVisibility, decide whether the doctor can type directly or must
 * claim the consultation first, and ensureClaimed puts custom sends behind that claim.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroza.im.ChatMessage;
import com.jalroza.im.chat.model.ConsultEvent;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;
import com.ralsadex.mhs.phone.chat.adapter.ChatMessageAdapter;
import com.ralsadex.mhs.phone.chat.voice.ChatRecorder;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端聊天
 */
public class DoctorChatFragment extends BaseChatFragment{

    private static final String TAG = "ChatFragment";

    ListView listView;
    private TextView titleText;
    EditText inputEdit;
    Button moreButton;
    View sendButton;
    public View saveCaseLayout;


    View moreLayout;
    private View bottomBar;
    View textLayout;
    View voiceLayout;

    private View recordLayout;
    private RelativeLayout editTextLayout;
    private Button addCaseFileButton;

    private View answerLayout;

    private View voiceRecordButton;

    ChatMessageAdapter adapter;
    /**
     * Same list instance the adapter displays (set in initChat) and getMessages returns; change
     * it, then call refreshMessages to redraw.
     */
    List<ChatMessage> messages = new ArrayList();
    /**
     * Recomputed on every refreshMessages call; true hides saveCaseLayout.
     */
    private boolean consultationEnded = false;

    private ChatRecorder chatRecorder = null;

    /**
     * Read by ensureClaimed, grabAnswer, refreshMessages and onSendFailed to choose between
     * answering directly and claiming first.
     */
    boolean isDoctorView = false;
    boolean isSubAccountMatch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is discarded; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frg_clinic_chat_layout, container, false);

        // Order matters: bindListeners and initChat both use listView, inputEdit and the layouts
        // that bindViews looks up.
        bindViews(view);

        bindListeners(view);

        initChat();

        return view;
    }

    private void bindViews(View v){
        //隐藏顶部栏
        View topBar = v.findViewById(R.id.top_bar);
        topBar.setVisibility(View.GONE);

        listView = (ListView)v.findViewById(R.id.list);
        titleText = (TextView)v.findViewById(R.id.title_bar_title);
        inputEdit = (EditText)v.findViewById(R.id.et_sendmessage);
        editTextLayout =(RelativeLayout)v.findViewById(R.id.edittext_layout);
        sendButton = v.findViewById(R.id.btn_send);

        voiceRecordButton = v.findViewById(R.id.vVoiceRecordBtn);

        answerLayout = v.findViewById(R.id.vAnswerLayout);
        answerLayout.setVisibility(View.GONE);

        moreButton = (Button)v.findViewById(R.id.vMoreBtn);
        moreLayout = v.findViewById(R.id.vMoreLayout);
        moreLayout.setVisibility(View.GONE);

        bottomBar = v.findViewById(R.id.bar_bottom); //红线下的部分，默认可见，结束对话后隐藏

        textLayout = v.findViewById(R.id.vTextLayout);
        voiceLayout = v.findViewById(R.id.vVoiceLayout);
        voiceLayout.setVisibility(View.GONE);
        recordLayout = v.findViewById(R.id.record_layout);
        saveCaseLayout = v.findViewById(R.id.saveCaseLayout); //生成病历的容器

        addCaseFileButton = (Button)v.findViewById(R.id.addCaseFile);
        editTextLayout.requestFocus();
        chatRecorder = new ChatRecorder();
        setupVoiceButton(voiceRecordButton);
    }

    private void initChat(){
        //需要告知主界面清除小红点提示和通知
        EventTracker.setFlag(getActivity(), PrefKeys.CLINIC_RED_POINT, false); //提供给main界面的小红点
        // Clears the clinic red-point flag and sends a local broadcast; this runs before the
        // consult id is checked, so it happens even when the screen then closes.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT"));

        Bundle extras = getActivity().getIntent().getExtras();
        if(extras != null) {
            // The id arrives as a string and is parsed with Long.valueOf, which throws
            // NumberFormatException on non-numeric text; without extras, consultId and pageType
            // keep the values the base class already holds.
            consultId = Long.valueOf(extras.getString("consuId", "-1"));
            pageType = extras.getInt("pageType", 1);
        }

        // finish() only schedules the close, so the toast still shows; the return skips all setup
        // that needs a consult.
        if (consultId == -1l) {
            getActivity().finish();
            showToast("咨询ID错误");
            return ;
        }

        consult = loadConsult(consultId);
        if (consult == null) {
            getActivity().finish();
            showToast("咨询信息错误");
            return ;
        }

        currentUser = com.ralsadex.user.v2.account.UserManager.getInstance(context).getLoginInfo();
        doctorSubAccount = consult.doctorSubAccountName;
        patientSubAccount = consult.patientSubAccountName;
        currentDoctorId = currentUser.userId;
        consultIdText = consultId +"";

        // On page type 1, an empty doctor sub-account is filled from the logged-in user when the
        // consult already names this doctor, and it is written into consult too so later
        // formatting sees it.
        if ((TextUtils.isEmpty(doctorSubAccount))
                && (pageType == 1)
                && (consult.doctorId == currentDoctorId)) {
            doctorSubAccount = currentUser.subAccountId;
            consult.doctorSubAccountName = doctorSubAccount;
        }

        hideKeyboard();

        adapter = new ChatMessageAdapter(context);
        // 如果是已结束的聊天记录设置不可点击
        if (pageType == 4) {
            // Page type 4 makes the adapter read-only; type 3 keeps items clickable but, like type
            // 4, takes the discussion branch below.
            adapter.readOnly = true;
        }
        // The adapter displays this fragment's own list, which is why refreshMessages only needs
        // notifyDataSetChanged.
        adapter.messageList = messages;
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(itemLongClickListener);
        listView.setAdapter(adapter);

        //判断是否是已结束的聊天内容，是的话需要屏蔽一些有关发送消息的布局

        if (pageType != 3 && pageType != 4) {

            // The flags are recomputed by updateVisibility inside loadHistory, and its
            // refreshMessages call sets this visibility again right after.
            if ((isDoctorView & isSubAccountMatch))
                saveCaseLayout.setVisibility(View.VISIBLE);
            else
                saveCaseLayout.setVisibility(View.GONE);

            loadHistory();

        } else{
            bottomBar.setVisibility(View.GONE); //隐藏马上会话的大红字
            saveCaseLayout.setVisibility(View.GONE);
            loadDiscussion();
        }

        // Runs after the synchronous refresh in loadHistory or loadDiscussion; later
        // refreshMessages calls set this visibility again from the flags and the archive check
        // alone.
        if (TextUtils.isEmpty(consult.question)) {
            saveCaseLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(consult.getTitle())) {
            titleText.setText(consult.getTitle());
        } else {
            titleText.setText("咨询");
        }
    }

    private void bindListeners(View v) {

        v.findViewById(R.id.backBtn).setOnClickListener(clickListener);

        v.findViewById(R.id.patienInfoIv).setOnClickListener(clickListener);
        v.findViewById(R.id.vTakePicBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vPicBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vQuickRespBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.saveRecordBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vHistoryBtn).setOnClickListener(clickListener);

        v.findViewById(R.id.vDailyBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vFlupBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vQuestion).setOnClickListener(clickListener);
        v.findViewById(R.id.vArticleMyDoc).setOnClickListener(clickListener);

        v.findViewById(R.id.vMoreBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vMoreBtn1).setOnClickListener(clickListener);

        v.findViewById(R.id.btn_send).setOnClickListener(clickListener);

        v.findViewById(R.id.vTextBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.vVoiceBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.addCaseFile).setOnClickListener(clickListener);
        v.findViewById(R.id.viewCaseFile).setOnClickListener(clickListener);

        v.findViewById(R.id.vAnswerBtn).setOnClickListener(clickListener);


        listView.setOnTouchListener(new HideMoreLayoutTouchListener(this));

        v.setOnTouchListener(new RootTouchListener(this));

        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
        inputEdit.setOnClickListener(new ScrollToBottomClickListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
    }


    /**
     * Field initializers run when the fragment is constructed, so this listener and the item
     * listeners below exist before bindListeners and initChat use them.
     */
    private View.OnClickListener clickListener = new ChatClickListener(this);

    //未认领，先调认领接口，成功后再回答
    void claimConsultation(AnswerResultCallback callback) {
        // Loading is shown before the claim call; ClaimCallback receives the outcome together with
        // the caller's AnswerResultCallback.
        showLoading();
        ConsultationManager.getInstance(context).claim(consultId,
                consult.patientId,
                1,
                new ClaimCallback(this, callback));
    }

    //已认领，调回答接口
    private void grabAnswer(AnswerResultCallback callback) {

        // The answer call is made only when a doctor sub-account exists but the consult belongs to
        // another doctor; in every other case the method does nothing.
        if (isDoctorView && !isSubAccountMatch)
            ConsultationManager.getInstance(context).answer(consultId, consult.authorization, new GrabCallback(this, callback));
    }

    final void loadHistory() {
        updateVisibility(messages);
        messages.clear();

        // Local consult messages go in first and are shown and scrolled to, then fetchMessages is
        // called with 0 and 10000 and LoadHistoryCallback handles its result.
        ArrayList<ChatMessage> consultData = buildMessages(consult,(isDoctorView & isSubAccountMatch));
        if (consultData != null) {
            messages.addAll(consultData);
        }
        refreshMessages(true);
        fetchMessages(consultId+"", 0, 10000, new LoadHistoryCallback(this));

    }

    private void loadDiscussion() {
        messages.clear();

        // Discussions always pass true to buildMessages, while loadHistory passes the ownership
        // flags; loading is shown just before the fetch.
        ArrayList<ChatMessage> consultData = buildMessages(consult, true);
        if ((consultData != null) && (consultData.size() >0)) {
            messages.addAll(consultData);
        }

        refreshMessages(true);
        showLoading();
        fetchMessages(consult.id, 0, 10000, new LoadDiscussionCallback(this));
    }

    @Override
    protected void onRefresh(boolean scrollToBottom) {
        refreshMessages(scrollToBottom);
    }

    /**
     * isDoctorView is true when doctorSubAccount is non-empty; isSubAccountMatch is true only when
     * the consult's doctor is also the current user. When both are true, text input is shown;
     * otherwise only the answer layout is shown.
     */
    void updateVisibility(List<ChatMessage> msgs) {
        isDoctorView = false;
        isSubAccountMatch=false;
        // Both flags are reset first, so an empty sub-account clears ownership as well.
        if (!TextUtils.isEmpty(doctorSubAccount)) {
            isDoctorView = true;
            isSubAccountMatch = consult.doctorId == currentDoctorId;
        }

        if(isDoctorView & isSubAccountMatch)
        {
            answerLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            answerLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        }
    }

    private void ensureClaimed(final AnswerAction action) {

        // Owned consults run the action at once; otherwise the action waits for claimConsultation,
        // and AnswerCheckCallback runs it only on success.
        if(isDoctorView && isSubAccountMatch)
        {
            action.onConfirmed();
        }

        else {
            //如果未认领（没有与自己子账号一样的有效ID），就认领
            claimConsultation(new AnswerCheckCallback(this,action));
        }
    }

    @Override
    public void onMessageAdded(ChatMessage msg) {
        super.onMessageAdded(msg);

        // Type 1 clears the input. Type 3 posts a delayed chatHandler message 300 ms later.
        if (msg.type == 1) {
            inputEdit.setText("");
        } else if (msg.type == 3) {
            if(msg != null && chatHandler != null) {
                chatHandler.sendDelayed(MSG_SCROLL, 300);
            }
        }

        messages.add(msg);
        refreshMessages(true);
    }

    @Override
    public void onCustomSend(int type, Object target, SendCallback callback) {
        // Every custom send goes through the claim check first.
        ensureClaimed(new CustomSendTask(this, type, target, callback));
    }

    @Override
    public void onSendFailed(int type, ChatMessage msg) {
        super.onSendFailed(type, msg);

        // A failed text send calls grabAnswer without a callback and switches to text input; other
        // types only toast when a sub-account exists on another doctor's consult, and the list
        // redraws without scrolling in both cases.
        if (type == 1) {
            grabAnswer(null);

            answerLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
        } else {
            if (isDoctorView && !isSubAccountMatch) {
                showToast("回答失败");
            }
        }

        refreshMessages(false);
    }

    @Override
    public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public void onMessagePushed(ConsultEvent evt) {
        //判断当前界面是否已经打开了
        if (consultId == evt.conversationId) {
            ChatMessage msg = buildMessage(evt, true);
            if (msg != null)
                messages.add(msg);
            refreshMessages(true);
        }
    }

    //重新刷新数据
    void refreshMessages(boolean scrollToBottom) {

        // Reset on each call so the scan below decides afresh.
        consultationEnded = false;

        adapter.notifyDataSetChanged();
        //判断是否已给患者归档
        if (consult.diseaseCourseId != -9223372036854775807l) {
            for (ChatMessage m : messages) {
                if ((m.type == 1)
                        && (!TextUtils.isEmpty(m.content))
                        && (m.content.equals("医生给患者归档"))) {
                    consultationEnded = true;
                    break;
                }
            }
        } else
            consultationEnded = true;

        // 在问题合集或者咨询已经结束的情况下无法生成病例
        if (consultationEnded|| (pageType == 3) || (pageType == 4))
            saveCaseLayout.setVisibility(View.GONE);
        else {
            // An open consultation shows the area only when the logged-in doctor owns the consult.
            if ((isDoctorView & isSubAccountMatch))
                saveCaseLayout.setVisibility(View.VISIBLE);
            else
                saveCaseLayout.setVisibility(View.GONE);
        }

        // Selecting the last index scrolls to the newest message; the adapter was notified above,
        // so the count is current.
        if (scrollToBottom)
            listView.setSelection(listView.getCount() - 1);
    }

    private ChatItemListeners.ItemClickListener itemClickListener = new ChatItemClickListener(this);
    private ChatItemListeners.ItemLongClickListener itemLongClickListener = new ChatItemLongClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK go to the base class for every request code.
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // 29 is the request code the vDailyBtn click passes to openDiseaseCourse; a non-empty
            // "remind" extra replaces the input text.
            case 29:
                if (data!=null) {
                    String remind=data.getStringExtra("remind");
                    if(!TextUtils.isEmpty(remind)) {
                        inputEdit.setText(remind);
                    }
                }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen resumes, sends an ordered broadcast carrying the consult id under
        // "id".
        if (context != null) {
            Intent intent = new Intent(ActionResolver.getAction(context, ".chat.initiator.action.IM_CLEAR_NEWS_NOTIFI"));
            intent.putExtra("id", consultId);
            context.sendOrderedBroadcast(intent, null);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK: {
                // Back first closes the LoginChecker panel and consumes the key; otherwise both
                // paths defer to the base class.
                if (LoginChecker.isShowing()) {
                    LoginChecker.dismiss(getActivity());
                    return true;
                }
                break;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs once the consult is known to belong to the current doctor, either directly or after a
     * successful claim.
     */
    static interface AnswerAction {
        public void onConfirmed();
    }

    /**
     * Implemented by AnswerCheckCallback and GrabAnswerCallback; receives true when the claim
     * succeeded.
     */
    static interface AnswerResultCallback {
        void onResult(boolean result);
    }

}
