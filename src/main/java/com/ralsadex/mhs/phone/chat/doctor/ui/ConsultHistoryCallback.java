/*
 * Appends the messages fetched for the consult after the ones GroupChatFragment2 built locally,
 * then redraws and scrolls to the end. A null result leaves the list unchanged.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.im.ChatMessage;

import java.util.List;

class ConsultHistoryCallback implements BaseChatFragment.ConsultLoadCallback
{

	final GroupChatFragment2 fragment;
	ConsultHistoryCallback(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onLoaded(final List<ChatMessage> results)
	{
		if (results != null)
		{
			fragment.messages.addAll(results);
			fragment.refreshMessageList(true);
		}
	}

}
