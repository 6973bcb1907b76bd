/*
 * Finishes the held section list activity when the view it listens on is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class CloseSectionListClickListener implements View.OnClickListener
{
	final SectionListActivity	activity;

	CloseSectionListClickListener(SectionListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
