package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

class DoctorListItemClickListener implements AdapterView.OnItemClickListener
{
	final DoctorListFragment	net;

	DoctorListItemClickListener(DoctorListFragment net)
	{
		this.net = net;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions count header rows. Subtracting them gives the doctors index, and taps outside
		// that range are ignored.
		int index = position - net.listView.getHeaderViewsCount();
		if( index >= 0 && index < net.doctors.size() )
		{
			DoctorIntents.openDoctorHomePage(net.hostActivity, net.doctors.get(index).id);
		}
	}
}
