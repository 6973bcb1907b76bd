/*
 * Finishes the held personal service list activity on any click of the view it is registered on.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener
{
	final PersonalServiceListAct	activity;

	CloseActivityClickListener(PersonalServiceListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
