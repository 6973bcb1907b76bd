/*
 * On a long press, asks for confirmation before deleting the pressed doctor; the raw row position
 * is converted to an index only once the user confirms.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.modules.R;

class DoctorListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DoctorListFragment	fragment;

	DoctorListItemLongClickListener(DoctorListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.showConfirmRes(R.string.doctor_tip_info_delete_doctor, new DeleteConfirmListener(this, position));

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
