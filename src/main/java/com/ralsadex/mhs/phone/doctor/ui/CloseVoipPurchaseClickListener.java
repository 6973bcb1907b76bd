/*
 * Finishes the held purchase activity when the view it listens on is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class CloseVoipPurchaseClickListener implements View.OnClickListener
{
	final VOIPBusPurchaseAct	activity;

	CloseVoipPurchaseClickListener(VOIPBusPurchaseAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
