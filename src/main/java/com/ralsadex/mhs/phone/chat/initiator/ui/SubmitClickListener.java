/*
 * Forwards taps on the send button to the fragment's submit, which validates, compresses images
 * and sends.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
	final ConsultSendFragment fragment;

	SubmitClickListener( ConsultSendFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick( View v )
	{
		fragment.submit();
	}
}
