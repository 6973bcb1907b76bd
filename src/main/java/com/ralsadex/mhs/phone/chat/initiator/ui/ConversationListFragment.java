package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.jalroza.consultantionsdk.api.ConsultationActions;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.jalroza.consultantionsdk.session.SdkSession;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.initiator.adapter.ConversationAdapter;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页面。
 * 
 */
public class ConversationListFragment extends PhoneFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	
	/**
	 * visibleConversations is what the adapter shows. It is rebuilt from allConversations (server)
	 * and cachedConversations (local database) by sortConversations.
	 */
	private RefreshListViewV2				 listView;
	private View							 emptyView;
	private Button							 startButton;
	ConversationAdapter						 adapter;
	
	/**新增未读数**/
	private int								unreadCount			= 0;
	
	/**可见列表**/
	List<ConsultMessage>					visibleConversations= new ArrayList<ConsultMessage>();

	/**完整列表**/
	List<ConsultMessage>					allConversations	= new ArrayList<ConsultMessage>();
	
	/**完整列表缓存**/
	private List<ConsultMessage>			cachedConversations	= new ArrayList<ConsultMessage>();

	/**启动参数**/
	public static final String				INITIATOR_ID_EXTRA	= "initiatorid";

	/**IM消息接收广播**/
	private NewMessageReceiver				newMessageReceiver = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_chat_free_conversation_list, container, false);
		initViews(rootView, inflater);

		// In debug builds only, a login id that is not positive closes the page with a toast
		// instead of showing the list.
		if (DebugFlags.isEnabled(activity)) {
			if (SdkSession.loginId <= 0) {
				Toast.makeText(activity, "登陆状态有异常，请重新登陆", Toast.LENGTH_LONG).show();
				getActivity().finish();

			}
		}
		return rootView;
	}

	private void initViews(View container, LayoutInflater inflater) {
		listView = (RefreshListViewV2) container.findViewById(R.id.vConversationLv);
		emptyView = container.findViewById(R.id.vEmptyConversation);
		adapter = new ConversationAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		startButton = (Button) container.findViewById(R.id.vStartConversation);
		startButton.setOnClickListener(new StartConversationClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The receiver is registered on resume and released in onPause, so broadcasts refresh the
		// list only while the page is visible. The null check prevents registering it twice.
		if(newMessageReceiver == null) {
			newMessageReceiver = new NewMessageReceiver();
			IntentFilter newMsgFilter = new IntentFilter();
			newMsgFilter.addAction(ActionResolver.getAction(activity, ".chat.initiator.action.IM_NEWS_RECIVE"));
			newMsgFilter.addAction(ActionResolver.getAction(activity, ".chat.initiator.action.IM_NEWS_GROUP_RECIVE_CIRCLE"));
			newMsgFilter.setPriority(500);
			activity.registerReceiver(newMessageReceiver, newMsgFilter);	
		}
		
		// Mode 1 makes the server callback replace allConversations instead of appending to it.
		loadConversations(1);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(newMessageReceiver != null) {
			activity.unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		}
	}

	/**
	 * 加载聊天列表
	 * @param mode 刷新模式
	 */
	final void loadConversations(int mode) {
		// The server request fills allConversations later through the callback. The local database
		// rows go into the cache and are shown at once.
		ConsultationManager.getInstance(activity).requestConversations(new ConversationListCallback(this, mode));
		
		UserInfo user = UserMgr.getCurrentUser(activity);
		ArrayList<ConsultMessage> conversations = ConsultationDb.getInstance().getConversations(user.userId.longValue());
		// A null database result leaves the current list on screen.
		if (conversations != null) {
			cachedConversations.clear();
			cachedConversations.addAll(conversations);
			sortConversations();	//排序
			updateUnreadCount();	//更新未读数	
			adapter.setData(visibleConversations);
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}		
	}
			
	/**
	 * 按最近消息时间合并完整列表与缓存列表，跳过状态为2的会话
	 */
	protected void sortConversations() {
		visibleConversations.clear();
		// j is the next unused cache index. A non-null msg2 is cache entry j, held back because it
		// was older than the previous server entry.
		int j = 0;
		ConsultMessage msg2 = null;
		for (int i = 0; i < allConversations.size(); i++) {
			ConsultMessage msg1 = allConversations.get(i);
			
			if (2 == msg1.status) {
				continue;
			}
			
			long time1 = msg1.recentMessageTime;
			// A recentMessageTime below 1 means none is set, so the creation time is used for
			// ordering.
			if (time1 < 1) {
				time1 = msg1.createTime;
			}
			
			if(msg2 != null) {
				long time2 = msg2.recentMessageTime;
				if (time2 < 1) {
					time2 = msg2.createTime;
				}
				
				// The held cache entry is still older, so this server entry goes first and the
				// cache entry stays held.
				if(time2 < time1) {
					visibleConversations.add(msg1);
					continue;
				}
				else {
					visibleConversations.add(msg2);
					j++;
					msg2 = null;
				}
			}
			
			for (; j < cachedConversations.size(); j++) {
				msg2 = cachedConversations.get(j);
				
				if (2 == msg1.status) {
					continue;
				}
				
				long time2 = msg2.recentMessageTime;
				if (time2 < 1) {
					time2 = msg2.createTime;
				}
				
				// Stops at the first cache entry older than msg1 and keeps it in msg2 for the next
				// round.
				if(time2 < time1) {
					break;
				}
				visibleConversations.add(msg2); 
				msg2 = null;
			}
			visibleConversations.add(msg1);
		}
		
		// Cache entries older than every server entry go at the end.
		for(; j < cachedConversations.size(); j++) {
			visibleConversations.add(cachedConversations.get(j));					
		}
	}
	
	/**
	 * <p>更新所有消息的未读数
	 */
	protected void updateUnreadCount() {
		// Only visible conversations are counted, so entries left out by the merge add nothing.
		unreadCount = 0;
		for (ConsultMessage consultMessage : visibleConversations) {
			unreadCount += consultMessage.unReadNum;
		}
		updateUnreadBadge();
	}

	/**
	 * <p>更新未读数红点
	 */
	protected void updateUnreadBadge() {
		if (unreadCount > 0) {
			EventTracker.setRedDot(activity, PrefKeys.CONVERSATION_UNREAD, true);
		}
		else {
			EventTracker.setRedDot(activity, PrefKeys.CONVERSATION_UNREAD, false);
		}
	}
	
	/**
	 * <p>更新空窗提示
	 */
	final void updateEmptyView() {
		// Counts adapter rows only, so list header views do not hide the empty prompt.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions include header rows, so they are shifted first. Positions outside the
		// visible list are ignored.
		int pos = position - listView.getHeaderViewsCount();
		if (pos < 0 || visibleConversations.size() <= pos) {
			return;
		}
		
		UserInfo user = UserMgr.getCurrentUser(activity);
		ConsultMessage consultMessage = visibleConversations.get(pos);
		// The unread count is cleared locally so the red dot updates before the chat opens.
		if (consultMessage.unReadNum > 0) {
			unreadCount -= consultMessage.unReadNum;
			consultMessage.unReadNum = 0;//如果其他页面也能修改未读数，这里需要重新计算
			updateUnreadBadge();
		}
		
		// groupType 104 (a group consultation) and a positive id open the chat of the consultation,
		// which reads the "conversation" extra. Any other id opens the bulletin page and resets its
		// unread count.
		if (104 == consultMessage.groupType) {
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, InitiatorChatFragment.class);
			intent.putExtra("applicantid", user.userId);
			intent.putExtra("conversation", consultMessage);
			startActivity(intent);
		}
		else if (0 < consultMessage.id) {
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, InitiatorChatFragment.class);
			intent.putExtra("applicantid", user.userId);
			intent.putExtra("conversation", consultMessage);
			startActivity(intent);
		}
		else {
			ChatLauncher.showBulletin(activity);	
			ConsultationActions.updateUnread(consultMessage.id, 0);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int pos = position - listView.getHeaderViewsCount();
		if(pos < 0 || visibleConversations.size() <= pos) {
			// Always returns true, so a long press never also fires a click.
			return true;
		}
		else {
			confirmDelete(pos);
		}
		return true;
	}
	
	/**
	 * <p>长按提示删除
	 * @param index	item序号
	 */
	private void confirmDelete(int index) {
		ConsultMessage consultMessage = visibleConversations.get(index);
		int tipStrId = R.string.chat_free_cs_delete_tip_msg;
		// Negative ids are bulletins and get their own delete prompt.
		if(consultMessage.id < 0) {
			tipStrId = R.string.chat_free_cs_delete_bulletin_tip_msg;
		}
		this.showConfirmRes(tipStrId, new DeleteConversationListener(this, consultMessage));

	}
	/**
	 * <p>接收到推送后的处理
	 */
	class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				ImMessage chatMsg = (ImMessage) intent.getSerializableExtra("IMChatMessageDetail");
					if (null != chatMsg) {
						// Group messages fetch the consultation first, and the list reloads only
						// when that returns a result. Other messages reload the list directly.
						if(104 == chatMsg.groupType) {
							ChatInitiator.fetchConsultation(context, chatMsg.consultantionId, true, 
									new ReceiverChatCallback(this));
						}
						else {
							loadConversations(1);
						}
					}
			}
		}

		/**
		 * Gives ReceiverChatCallback access to the outer fragment.
		 */
		ConversationListFragment getFragment() {
			return ConversationListFragment.this;
		}
	};
	
	/**
	 * <p>会话点击后的回调
	 * @param id	会话编号
	 */
	protected void onConversationClicked(long id) {
		
	}
	
	/**
	 * <p>会话删除后的回调
	 * @param id	会话编号
	 */
	protected void onConversationDeleted(long id) {
		
	}

	/* (non-Javadoc)
	 * @see com.ralsadex.mhs.phone.PhoneFragment#bindView2()
	 */
	@Override
	public void bindView2() {
		super.bindView2();
		ThemeManager.applyButtonTheme(activity, startButton);
	}
}
