/*
 * Finishes the host activity of the order list fragment on click; the fragment sets this as the
 * title bar back action.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class CloseFragmentClickListener implements View.OnClickListener
{
	final DoctorOrderListFragment	fragment;

	CloseFragmentClickListener(DoctorOrderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}
}
