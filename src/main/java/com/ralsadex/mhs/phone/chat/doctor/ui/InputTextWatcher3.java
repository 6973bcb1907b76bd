/*
 * Swaps the more button for the send button while the input box holds text, and back again when it
 * is empty, on every text change. The other two TextWatcher callbacks do nothing.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher3 implements TextWatcher
{

	final GroupChatFragment2 fragment;
	InputTextWatcher3(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!TextUtils.isEmpty(s))
		{
			fragment.moreBtn.setVisibility(View.GONE);
			fragment.sendBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			fragment.moreBtn.setVisibility(View.VISIBLE);
			fragment.sendBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

}
