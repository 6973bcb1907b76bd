/*
 * Finishes a doctor deletion. The loading dialog is hidden on any result, a 200 removes the doctor
 * and refreshes the list, and any other code shows the error on the host activity.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.modules.R;

class DeleteDoctorResponseCallback implements ServiceCallback
{
	final DeleteConfirmListener	confirmListener;
	final int					position;

	DeleteDoctorResponseCallback(DeleteConfirmListener confirmListener, int position)
	{
		this.confirmListener = confirmListener;
		this.position = position;
	}

	@Override
	public void onResult(int state, ServiceResponse response)
	{
		confirmListener.parentListener.fragment.hideLoadingDialog();
		if( 200 == state )
		{
			// position here is the data index already computed by DeleteConfirmListener, not the
			// raw row, so it is removed directly.
			confirmListener.parentListener.fragment.doctors.remove(position);
			((BaseAdapter)confirmListener.parentListener.fragment.listView.getWrapperdAdapter()).notifyDataSetChanged();
			// Deleting the last doctor replaces the layout with the no-data message.
			if( confirmListener.parentListener.fragment.doctors.size() < 1 )
			{
				confirmListener.parentListener.fragment.showLoadFailed(confirmListener.parentListener.fragment.container,
					R.id.vPersonLayout, R.string.doctor_personal_no_data);
			}
		}
		else
		{
			ErrorHandler.showError(confirmListener.parentListener.fragment.hostActivity, state);
		}
	}
}
