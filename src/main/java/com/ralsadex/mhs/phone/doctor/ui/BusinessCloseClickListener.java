/*
 * Finishes the hosting activity when the business detail title bar's back control is tapped.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class BusinessCloseClickListener implements View.OnClickListener
{
	final BusinessDetailFragment fragment;


	BusinessCloseClickListener(BusinessDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}

}
