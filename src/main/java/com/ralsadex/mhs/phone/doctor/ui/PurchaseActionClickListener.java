/*
 * Opens the album picker of the held purchase activity when its view is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class PurchaseActionClickListener implements View.OnClickListener
{
	final VOIPBusPurchaseAct	activity;

	PurchaseActionClickListener(VOIPBusPurchaseAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openAlbumPicker();
	}
}
