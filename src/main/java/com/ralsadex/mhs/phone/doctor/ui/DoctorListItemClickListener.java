/*
 * Opens the home page of the tapped doctor.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

class DoctorListItemClickListener implements AdapterView.OnItemClickListener
{
	final DoctorListFragment	fragment;

	DoctorListItemClickListener(DoctorListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int index = position - fragment.listView.getHeaderViewsCount();
		// Header rows shift positions, so they are subtracted first; taps on headers or on rows
		// past the data are ignored.
		if( index >= 0 && index < fragment.doctors.size() )
		{
			DoctorIntents.openDoctorHomePage(fragment.hostActivity, fragment.doctors.get(index).id);
		}
	}
}
