/*
 * Runs when the delete confirmation is accepted. It maps the long-pressed row position to a doctor
 * index by removing header rows, then shows a loading dialog and asks the server to delete that
 * doctor.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DoctorListItemLongClickListener	parentListener;

	final int								position;

	DeleteConfirmListener(DoctorListItemLongClickListener parentListener, int position)
	{
		this.parentListener = parentListener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		int index = position - parentListener.fragment.listView.getHeaderViewsCount();
		// Rows outside the data are ignored; e.g. position 0 with one header gives index -1 and
		// nothing is sent.
		if( index >= 0 && index < parentListener.fragment.doctors.size() )
		{
			parentListener.fragment.showLoadingDialog();
			new HttpDoctorApi().deletePersonalDoctor(parentListener.fragment.doctors.get(index).id, new DeleteDoctorResponseCallback(this, index));
		}
	}
}
