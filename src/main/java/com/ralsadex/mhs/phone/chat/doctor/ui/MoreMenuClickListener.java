/*
 * Opens TabbedChatFragment's group popup menu when the title bar's right text is clicked.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

class MoreMenuClickListener implements View.OnClickListener
{
	final TabbedChatFragment fragment;
	MoreMenuClickListener(TabbedChatFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.showPopupMenu();
	}

}
