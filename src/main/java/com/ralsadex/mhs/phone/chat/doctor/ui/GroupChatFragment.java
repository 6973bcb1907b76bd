/*
 * Runs a group chat screen on top of BaseChatFragment. onCreateView inflates the layout and finds
 * the top bar, the message list and the voice, text and more input panels. It wires them to
 * listener classes that hold this fragment, then reads login and intent data and loads the group's
 * history. Messages live in the messages list, which ChatMessageAdapter reads directly. Every
 * addition goes into that list followed by refreshList, which notifies the adapter and can jump to
 * the last row. New and changed messages arrive through the onMessageAdded, onMessageUpdated and
 * onMessagePushed overrides.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroza.im.ChatMessage;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;
import com.ralsadex.mhs.phone.chat.adapter.ChatMessageAdapter;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.user.v2.account.UserManager;
import com.ralsadex.user.v2.bean.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatFragment extends BaseChatFragment {
    private final static String TAG = "GroupChatFragment";
    EditText inputEdit;
    /**
     * These fields are package-visible so that the listener classes in this package can show and
     * hide them.
     */
    View sendBtn, voiceLayout, textLayout, moreBtn, moreLayout;
    private View voiceRecordBtn, patientInfoBtn, topBar;
    private TextView titleView;
    /**
     * The field is static, so ScrollToBottomClickListener2 reaches it through the class. It holds
     * the list of whichever instance last ran initViews.
     */
    static ListView listView;
    ChatMessageAdapter adapter;
    /**
     * Set as the adapter's messageList, so additions here appear after notifyDataSetChanged.
     */
    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private ChatItemListeners.ItemClickListener itemClickListener;

    private LoginInfo loginInfo = null;
    private ChatItemListeners.ItemLongClickListener itemLongClickListener;


    /**
     * The item listeners only keep a reference to this fragment, so they can be built before any
     * view exists. clickListener is a field initializer and is set before this body runs.
     */
    public GroupChatFragment() {
        itemClickListener = new ChatItemClickListener2(this);

        itemLongClickListener = new ChatItemLongClickListener2(this);
    }

    private View.OnClickListener clickListener = new ChatBarClickListener(this);

    // 供历史记录回调刷新列表
    static void refreshListOf(GroupChatFragment fragment, boolean toEnd) {
        fragment.refreshList(toEnd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is not used; this fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frg_group_chat, container, false);
        initViews(rootView);
        bindListeners(rootView);
        // loadChatInfo writes to titleView and patientInfoBtn, so it must run after initViews.
        loadChatInfo();
        return rootView;
    }

    protected void initViews(View rootView) {
        topBar = rootView.findViewById(R.id.top_bar);
        topBar.setVisibility(View.VISIBLE);
        titleView = (TextView) rootView.findViewById(R.id.title_bar_title);

        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(clickListener);

        /** 顶部信息 start**/
        View patientInfo = rootView.findViewById(R.id.patienInfoIv);
        patientInfo.setOnClickListener(clickListener);
        patientInfoBtn = rootView.findViewById(R.id.patienInfoIv);
        /** 顶部信息 end **/

        adapter = new ChatMessageAdapter(context);
        // The adapter is given this fragment's own list, with no copy made here.
        adapter.messageList = messages;
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(itemLongClickListener);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new ChatTouchListener(this));
        voiceLayout = rootView.findViewById(R.id.vVoiceLayout);
        // The chat opens in text mode, with the voice and more panels hidden.
        voiceLayout.setVisibility(View.GONE);

        View voiceTextBtn = rootView.findViewById(R.id.vTextBtn);
        voiceTextBtn.setOnClickListener(clickListener);

        voiceRecordBtn = rootView.findViewById(R.id.vVoiceRecordBtn);
        View voiceMoreBtn = rootView.findViewById(R.id.vMoreBtn1);
        voiceMoreBtn.setOnClickListener(clickListener);

        textLayout = rootView.findViewById(R.id.vTextLayout);
        View voiceBtn = rootView.findViewById(R.id.vVoiceBtn);
        voiceBtn.setOnClickListener(clickListener);

        inputEdit = (EditText) rootView.findViewById(R.id.et_sendmessage);
        sendBtn = rootView.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(clickListener);

        moreBtn = rootView.findViewById(R.id.vMoreBtn);
        moreBtn.setOnClickListener(clickListener);
        moreLayout = rootView.findViewById(R.id.vMoreLayout);
        moreLayout.setVisibility(View.GONE);
        View cameraBtn = rootView.findViewById(R.id.vTakePicBtn);
        cameraBtn.setOnClickListener(clickListener);
        View sdcardBtn = rootView.findViewById(R.id.vPicBtn);
        sdcardBtn.setOnClickListener(clickListener);
        setupVoiceButton(voiceRecordBtn);
    }

    private void loadChatInfo() {

        //图文消息未读
        EventTracker.setFlag(getActivity(), PrefKeys.clinicRedPoint, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT"));
        //公共群消息未读
        EventTracker.setFlag(getActivity(), PrefKeys.clinicRedPointCircle, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT_CIRCLE"));
        lastMessageTime = 0L;

        loginInfo = UserManager.getInstance(context).getLoginInfo();
        userId = loginInfo.userId;

        Intent intent = getActivity().getIntent();
        // Without a pageType extra, the page is treated as type 12. Types 12 and 13 show the
        // patient info button, and all others hide it.
        pageType = intent.getIntExtra("pageType", 12);
        groupId = intent.getStringExtra("GROUPID");
        String title = intent.getStringExtra("TITLE");
        // An empty or absent title falls back to a fixed default.
        title = TextUtils.isEmpty(title) ? "幸福医生" : title;
        // The group id doubles as the session id, and onMessagePushed compares pushed events
        // against the same id.
        sessionId = groupId;
        titleView.setText(title);

        if (pageType == 12) {
            patientInfoBtn.setVisibility(View.VISIBLE);
        } else if (pageType == 13) {
            patientInfoBtn.setVisibility(View.VISIBLE);
        } else {
            patientInfoBtn.setVisibility(View.GONE);
        }

        // 初始化会话
        loadHistory();

        hideKeyboard();
    }

    private void bindListeners(View rootView) {

        //        受监听点击事件
        inputEdit.setOnClickListener(new ScrollToBottomClickListener2(this));
        inputEdit.addTextChangedListener(new InputTextWatcher2(this));
    }

    private void loadHistory() {
        // Clearing first keeps a reload from duplicating rows, since HistoryLoadCallback appends.
        // Up to 10000 messages starting at 0 are requested.
        messages.clear();
        fetchMessages(groupId, 0,10000, new HistoryLoadCallback(this));
    }

    @Override
    public void onMessageAdded(ChatMessage message) {
        super.onMessageAdded(message);

        //清空输入框
        if(message.type == 1){
            inputEdit.setText("");
        }else if(message.type == 3 &&message!=null && chatHandler!=null){
            chatHandler.sendDelayed(MSG_SCROLL, 300);
        }

        // The message is appended after the base-class call, and the list jumps to the end.
        messages.add(message);
        refreshList(true);
    }

    @Override
    public void onMessageUpdated(int index, ChatMessage message) {
        super.onMessageUpdated(index, message);
        // An update changes a row in place, so the list is refreshed without scrolling.
        refreshList(false);
    }


    private void refreshList(boolean toEnd) {
        adapter.notifyDataSetChanged();
        if (toEnd) {
            // With 5 rows this selects index 4. With an empty list count is 0 and nothing is
            // selected.
            int count = listView.getCount();
            if (count > 0) {
                listView.setSelection(count - 1);
            }
        }
    }

    @Override
    protected void onRefresh(boolean toEnd) {
        refreshList(toEnd);
    }


    @Override
    public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public void onMessagePushed(ConsultEvent event) {
        // Events for other sessions are ignored. For this session, the list is refreshed even when
        // buildMessage returns null.
        if (event.sessionId.equals(groupId)) {
            ChatMessage m = buildMessage(event, true);
            if (m != null) {
                messages.add(m);
            }
            refreshList(true);
        }
    }

}
