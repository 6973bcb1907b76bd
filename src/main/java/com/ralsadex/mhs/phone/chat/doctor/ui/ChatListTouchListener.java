/*
 * Closes the keyboard and hides the extra-actions panel on every touch of the message list. It
 * returns false so the list still handles the touch and can scroll.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatListTouchListener implements View.OnTouchListener
{

	final GroupChatFragment2 fragment;
	ChatListTouchListener(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		fragment.hideKeyboard();
		fragment.moreLayout.setVisibility(View.GONE);
		return false;
	}

}
