/*
 * Forwards taps on the add-image tile to the fragment's openAlbum, which starts the photo picker.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class AddImageClickListener implements View.OnClickListener
{
	final ConsultSendFragment fragment;

	AddImageClickListener(ConsultSendFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.openAlbum();
	}
}
