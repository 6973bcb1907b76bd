/*
 * Chat screen for one consult. It reads the consult id from the activity's extras, loads the
 * consult, shows the messages built from it and then appends the ones fetched for it. The message
 * list, adapter and input views are package-visible fields that the listener classes in this
 * package read and change, and initViews creates them before any listener is registered. New,
 * updated and pushed messages go into the shared messages list, which the adapter also reads, and
 * each change redraws it through refreshMessageList. Back presses first close the LoginChecker
 * panel.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroza.im.ChatMessage;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;
import com.ralsadex.mhs.phone.chat.adapter.ChatMessageAdapter;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.user.v2.account.UserManager;

import java.util.ArrayList;
import java.util.List;

public class GroupChatFragment2 extends BaseChatFragment
{

	private static final String TAG = "GroupChatFragment1";
	/**
	 * The adapter is given this same list object in initViews, so adding to or clearing it
	 * followed by notifyDataSetChanged is how rows appear or disappear.
	 */
	List<ChatMessage> messages = new ArrayList<ChatMessage>();;

	ChatMessageAdapter adapter;
	ListView listView;

	View voiceLayout;
	private View voiceRecordBtn;

	View textLayout;
	EditText inputEdit;
	View moreBtn;
	View sendBtn;
	View moreLayout;
	private TextView titleView;
	private View topBar;


	private View.OnClickListener clickListener = new ChatClickListener2(this);

	private ChatItemListeners.ItemClickListener itemClickHandler = new ChatItemClickHandler(this);
	private ChatItemListeners.ItemLongClickListener itemLongClickHandler = new ChatItemCopyHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Order matters here. initViews creates the views and the adapter, bindInputListeners
		// needs inputEdit, and loadConsultation writes titleView and fills the list the adapter
		// shows.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frg_group_chat1, container, false);
		initViews(view);
		bindInputListeners(view);
		loadConsultation();
		return view;
	}

	protected void initViews(View view)
	{

		topBar = view.findViewById(R.id.top_bar);
		topBar.setVisibility(View.GONE);
		titleView = (TextView) view.findViewById(R.id.title_bar_title);

		view.findViewById(R.id.backBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.patienInfoIv).setOnClickListener(clickListener);

		adapter = new ChatMessageAdapter(context);
		adapter.messageList = messages;
		adapter.setItemClickListener(itemClickHandler);
		adapter.setItemLongClickListener(itemLongClickHandler);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new ChatListTouchListener(this));

		voiceLayout = view.findViewById(R.id.vVoiceLayout);
		voiceLayout.setVisibility(View.GONE);
		view.findViewById(R.id.vTextBtn).setOnClickListener(clickListener);
		voiceRecordBtn = view.findViewById(R.id.vVoiceRecordBtn);
		view.findViewById(R.id.vMoreBtn1).setOnClickListener(clickListener);

		textLayout = view.findViewById(R.id.vTextLayout);
		view.findViewById(R.id.vVoiceBtn).setOnClickListener(clickListener);
		inputEdit = (EditText) view.findViewById(R.id.et_sendmessage);
		sendBtn = view.findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(clickListener);
		moreBtn = view.findViewById(R.id.vMoreBtn);
		moreBtn.setOnClickListener(clickListener);

		moreLayout = view.findViewById(R.id.vMoreLayout);
		moreLayout.setVisibility(View.GONE);
		view.findViewById(R.id.vTakePicBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vPicBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vQuickRespBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vHistoryBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vDailyBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vFlupBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.vQuestion).setOnClickListener(clickListener);
		view.findViewById(R.id.vArticleMyDoc).setOnClickListener(clickListener);

		setupVoiceButton(voiceRecordBtn);

	}

	private void loadConsultation()
	{
		// Clears the stored clinic red-point flag and announces the change with a local broadcast
		// before the consult is loaded.
		EventTracker.setFlag(getActivity(), PrefKeys.CLINIC_RED_POINT, false);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("com.ralsadex.fortunedrpro.ACTION_UPDATE_CLINIC_RED_POINT");
		lbm.sendBroadcast(intent);

		Bundle args = getActivity().getIntent().getExtras();
		if (args != null){
			// consuId arrives as a string, and a missing key yields "-1", which the check below
			// treats as invalid. Non-numeric text makes Long.valueOf throw. Without extras,
			// consultId keeps its current value, and pageType defaults to 11.
			consultId = Long.valueOf(args.getString("consuId", "-1"));
			pageType = args.getInt("pageType", 11);
		}
		// Both error branches finish the host activity, show a toast and skip the rest of the
		// setup.
		if (consultId == -1){
			getActivity().finish();
			showToast("咨询ID错误");
		} else{
			consult = loadConsult(consultId);
			if (consult == null){
				getActivity().finish();
				showToast("咨询信息错误");
			} else{
				// The logged-in user is both userId and currentDoctorId. currentDoctorId is later
				// appended to questionnaire URLs and copied into consult.doctorId.
				currentUser = UserManager.getInstance(context).getLoginInfo();
				userId = currentUser.userId;
				groupId = consult.groupID;
				currentDoctorId = currentUser.userId;
				consultIdText = "" + consultId;

				hideKeyboard();
				if (StringUtils.isNotEmpty(consult.getTitle())){
					titleView.setText(consult.getTitle());
				} else{
					titleView.setText("咨询");
				}

				loadHistory();
			}
		}
	}

	private void bindInputListeners(View view)
	{
		inputEdit.setOnClickListener(new ScrollToBottomClickListener3(this));
		inputEdit.addTextChangedListener(new InputTextWatcher3(this));
	}

	private void loadHistory()
	{
		// Clearing first makes each load start from the consult's own messages. The fetched
		// history arrives through ConsultHistoryCallback and is appended after them.
		messages.clear();
		ArrayList<ChatMessage> items = buildMessages(consult, true);
		if (items != null){
			messages.addAll(items);
		}
		refreshMessageList(true);
		fetchMessages("" + consultId, 0, 10000, new ConsultHistoryCallback(this));
	}

	@Override
	public void onMessageAdded(ChatMessage item)
	{
		super.onMessageAdded(item);
		// A text message (type 1) clears the input box. A voice message (type 3) schedules
		// MSG_SCROLL after 300 when chatHandler exists. The item is then appended, and the list
		// jumps to it.
		if (item.type == 1){
			inputEdit.setText("");
		} else if (item.type == 3 && item != null && chatHandler != null){
			chatHandler.sendDelayed(MSG_SCROLL, 300);
		}
		messages.add(item);
		refreshMessageList(true);
	}

	@Override
	public void onMessageUpdated(int index, ChatMessage item)
	{
		super.onMessageUpdated(index, item);
		// An update changes a row in place, so the list is redrawn without jumping to the bottom.
		refreshMessageList(false);
	}

	@Override
	protected void onRefresh(boolean scrollToBottom)
	{
		refreshMessageList(scrollToBottom);
	}

	@Override
	public List<ChatMessage> getMessages()
	{
		return messages;
	}

	@Override
	public void onMessagePushed(ConsultEvent event)
	{
		// Pushed events for other conversations are ignored. For this conversation, the list is
		// redrawn even when no message could be built.
		if (consultId == event.conversationId){
			ChatMessage item = buildMessage(event, true);
			if (item != null){
				messages.add(item);
			}
			refreshMessageList(true);
		}
	}

	/**
	 * Redraws the list. With scrollToBottom set, it jumps to the last row. Example: a count of 5
	 * selects index 4, and a count of 0 selects nothing.
	 */
	void refreshMessageList(boolean scrollToBottom)
	{
		adapter.notifyDataSetChanged();

		if (scrollToBottom){
			int len = listView.getCount();
			if (len > 0){
				listView.setSelection(len - 1);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 29 returns the reminder text chosen on the daily reminder screen
		if (resultCode == Activity.RESULT_OK && 29 == requestCode){
			if (data != null){
				String messageData = data.getStringExtra("remind");
				if (!TextUtils.isEmpty(messageData)){
					inputEdit.setText(messageData);
				}
			}
		} else{
			// Any other request code, or a result that is not RESULT_OK, is left to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (context != null){
			// On every resume, an ordered broadcast carrying the consult id is sent to the
			// clear-news action resolved through ActionResolver.
			Intent intentClearNews = new Intent(ActionResolver.getAction(context,
					".chat.initiator.action.IM_CLEAR_NEWS_NOTIFI"));
			intentClearNews.putExtra("id", consultId);
			context.sendOrderedBroadcast(intentClearNews, null);
		}
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event)
	{
		boolean isDone = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// With the LoginChecker panel open, Back only closes it. Otherwise the case falls
				// through to default, with no break, so the base class handles Back.
				if (LoginChecker.isShowing()){
					LoginChecker.hide(getActivity());
					isDone = true;
					break;
				}

			default:
				isDone = super.handleKeyEvent(keyCode, event);
				break;
		}
		return isDone;
	}
}
