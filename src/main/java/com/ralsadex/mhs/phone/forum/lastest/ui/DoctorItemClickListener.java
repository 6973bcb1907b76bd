/*
 * Click handler that opens the doctor home page for the tapped searchResults entry and then
 * reloads the board info.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;

class DoctorItemClickListener implements AdapterView.OnItemClickListener
{
	final BoardContentFragment fragment;

	DoctorItemClickListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{

		// Position 2 maps to index 0. Lower positions, positions past the list and a null list do
		// nothing.
		if ( fragment.searchResults != null && position >= 2 && position - 2 < fragment.searchResults.size() ) {
			DoctorIntents.openDoctorHomePage( fragment.context, fragment.searchResults.get( position - 2 ).id );
			fragment.loadBoardInfo();
		}
	}
}
