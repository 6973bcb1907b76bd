/*
 * Receives the department chosen in the SectionLoader dialog and stores its name in vSection and
 * its id in mSectionId, which submit requires to be positive.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.phone.chat.initiator.section.SectionLoader;

class SectionSelectCallback implements SectionLoader.Listener
{
	final ConsultSendFragment fragment;

	SectionSelectCallback( ConsultSendFragment fragment )
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onSectionSelected( SectionLoader dialog, long id, String name )
	{
		fragment.vSection.setText( name );
		//部门Id
		fragment.mSectionId = id;
	}
}
