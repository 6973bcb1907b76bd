/*
 * Shows a paged list of consultation conversations that match a keyword taken from the launching
 * intent, under a header with a start-consultation button and a themed icon. onCreateView builds
 * the list and header first, then reads the intent's "id" and "string" extras and asks for page 1.
 * ConversationPageCallback fills the shared conversations list and sets currentPage and
 * noMoreData, and FinishRefreshListener reads these to fetch later pages. Tapping a row opens that
 * conversation's chat, and the header button starts a consultation for consultationId through
 * StartConsultationClickListener.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.initiator.adapter.FinishAdapter;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题办理完成页面
 *
 */
public class ConversationFinishFragment extends PhoneFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set to true by ConversationPageCallback once a loaded page reaches the server's total page
	 * count; pull-up loading is then turned off.
	 */
	boolean							noMoreData			= false;
	/**
	 * The page number last reported by the server; the refresh listener asks for currentPage + 1.
	 */
	int								currentPage			= 1;
	private RefreshListViewV2		listView;
	private RefreshListViewV2.OnRefreshListener		refreshListener		= new FinishRefreshListener(this);
	/**
	 * The same list instance is handed to the adapter; the page callback clears it for the first
	 * page and appends later pages.
	 */
	List<ConsultMessage>			conversations		= new ArrayList<ConsultMessage>();
	FinishAdapter					adapter				= null;
	/**
	 * Stays -1 when the intent has no "id" extra; the start button only acts when this is above
	 * zero.
	 */
	long							consultationId		= -1;
	private String keyword = null;
	private Button finishButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_conversation_send_finish, container, false);
		// The adapter must exist before the first request is sent, because the page callback
		// writes to it.
		initListView(rootView);
		loadIntentArgs();
		return rootView;
	}

	private void initListView(View contentView) {
		listView = (RefreshListViewV2) contentView.findViewById(R.id.vRefreshList);
		listView.setOnRefreshListener(refreshListener);
		View finishHead = LayoutInflater.from(activity).inflate(R.layout.inc_conversation_finish_head, null);
		initFinishHead(finishHead);
		listView.addHeaderView(finishHead);
		adapter = new FinishAdapter(activity, conversations, null);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		TitleBarHelper.setTitleRes(contentView, R.string.chat_detail_ui_title);
		TitleBarHelper.setBackClickListener(contentView,new FinishBackClickListener(this));
	}
	
	private void initFinishHead(View view) {
		finishButton = (Button) view.findViewById(R.id.vStartConsu);
		finishButton.setOnClickListener(new StartConsultationClickListener(this));
		
		ImageView finishImg = (ImageView) view.findViewById(R.id.vFinishIcon);
		finishImg.setImageDrawable(ThemeManager.getDrawable(activity, "ic_business_purchase_fin", R.drawable.ic_business_purchase_fin));
	}

	private void loadIntentArgs() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			consultationId = intent.getLongExtra("id", -1);
			keyword = intent.getStringExtra("string");
			// A null or empty keyword becomes "", so the search is sent an empty keyword rather
			// than null.
			if(TextUtils.isEmpty(keyword))
				keyword = "";
		}

		requestConversations(currentPage);
	}

	/**
	 * <p>请求服务排除列表
	 * @param page 页码
	 */
	protected void requestConversations(int page) {
		ConsultationManager consultationManager = ConsultationManager.getInstance(activity);
		// Pages hold 20 items; results arrive in ConversationPageCallback.
		consultationManager.searchConversations(keyword, page, 20,new ConversationPageCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so the header count is subtracted; with one header,
		// position 1 maps to index 0 and a tap on the header gives -1 and is ignored.
		int pos = position - listView.getHeaderViewsCount();
		if (pos >= 0 && conversations != null && conversations.size() > pos) {
			UserInfo user = UserMgr.getCurrentUser(activity);			
			ChatLauncher.startChat(activity, user.userId.longValue(), conversations.get(pos),true, 
					2, null);
		}
	}
	
	@Override
	public void bindView2() {
		// Reapplies the themed background to the start button, then lets the base class apply its
		// own theming.
		finishButton.setBackgroundDrawable(ThemeManager.getDrawable(activity, 
				"slc_master_color_btn_bg", R.drawable.slc_btn_green));
		
		super.bindView2();
	}
}
