/*
 * Forwards taps on the department text to the fragment's pickSection, which opens the department
 * chooser.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class SectionClickListener implements View.OnClickListener
{
	final ConsultSendFragment fragment;

	SectionClickListener(ConsultSendFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.pickSection();
	}
}
