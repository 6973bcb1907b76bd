/*
 * When the input box is tapped, selects the last message row and hides the extra-actions panel if
 * it is visible. With an empty list, setSelection receives -1.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

class ScrollToBottomClickListener3 implements View.OnClickListener
{

	final GroupChatFragment2 fragment;
	ScrollToBottomClickListener3(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.listView.setSelection(fragment.listView.getCount() - 1);
		if (fragment.moreLayout.getVisibility() == View.VISIBLE)
		{
			fragment.moreLayout.setVisibility(View.GONE);
		}
	}

}
