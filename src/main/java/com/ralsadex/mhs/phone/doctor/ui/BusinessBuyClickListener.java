/*
 * Sends a tap on the buy view to the fragment's submitOrder, which checks login and nickname
 * before opening a purchase.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class BusinessBuyClickListener implements View.OnClickListener
{
	final BusinessDetailFragment fragment;


	BusinessBuyClickListener(BusinessDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v)
	{
		fragment.submitOrder();
	}

}
