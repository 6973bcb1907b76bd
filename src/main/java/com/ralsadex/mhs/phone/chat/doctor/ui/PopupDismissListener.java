/*
 * Closes TabbedChatFragment's popup menu on any touch of its content view while the menu is
 * showing. Both paths return false, so the touch still reaches the list inside.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissListener implements android.view.View.OnTouchListener
{
	final TabbedChatFragment fragment;

	PopupDismissListener(TabbedChatFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (fragment.popupWindow == null || !fragment.popupWindow.isShowing())
		{
			return false;
		}
		fragment.popupWindow.dismiss();
		return false;
	}
}
