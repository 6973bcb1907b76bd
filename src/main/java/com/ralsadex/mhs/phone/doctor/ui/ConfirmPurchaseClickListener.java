/*
 * Starts the purchase submission in the held activity when the view it listens on is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class ConfirmPurchaseClickListener implements View.OnClickListener
{
	final VOIPBusPurchaseAct	activity;

	ConfirmPurchaseClickListener(VOIPBusPurchaseAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submit();
	}
}
