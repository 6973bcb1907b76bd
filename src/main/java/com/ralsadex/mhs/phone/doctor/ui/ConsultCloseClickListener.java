/*
 * Finishes the hosting activity when the back control in the consult detail title bar is tapped.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class ConsultCloseClickListener implements View.OnClickListener
{
	final ConsultDetailFragment fragment;


	ConsultCloseClickListener(ConsultDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}

}
