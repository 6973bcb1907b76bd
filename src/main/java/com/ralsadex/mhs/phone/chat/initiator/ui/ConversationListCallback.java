/*
 * Merges a conversation load into ConversationListFragment: page mode 1 replaces allConversations,
 * and any other mode appends to it. After each successful load it re-sorts, recounts unread
 * messages, rebinds the adapter to visibleConversations and updates the empty view.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;

import java.util.ArrayList;

/**
 * 消息列表回调
 *
 */
class ConversationListCallback implements ConversationListener {
	
	final ConversationListFragment fragment;
	final int pageMode;
	
	ConversationListCallback(ConversationListFragment conversationListFragment, int mode) {
		this.fragment = conversationListFragment;
		this.pageMode = mode;
	}

	@Override
	public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations) {
		// Only result code 1 with a non-null list changes anything; any other result leaves the
		// list as it was.
		if(resultCode == 1 && conversations != null) {
					
			if (1 == pageMode) {
				fragment.allConversations.clear();
			}
			fragment.allConversations.addAll(conversations);
			
			fragment.sortConversations();
			fragment.updateUnreadCount();
			fragment.adapter.setData(fragment.visibleConversations);
			fragment.adapter.notifyDataSetChanged();
			fragment.updateEmptyView();
		}
	}
	
	
}
