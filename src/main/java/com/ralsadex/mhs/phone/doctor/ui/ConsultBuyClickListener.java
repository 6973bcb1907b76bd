/*
 * On a tap of the buy view, opens the purchase screen for the consult fragment's doctor and
 * service type; with no doctor it does nothing.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class ConsultBuyClickListener implements View.OnClickListener
{
	final ConsultDetailFragment fragment;


	ConsultBuyClickListener(ConsultDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v)
	{
		if (fragment.doctor != null)
		{
			DoctorIntents.openVoipPurchase(fragment.context,
					fragment.serviceType,
					fragment.doctor,
					0);
		}

	}

}
