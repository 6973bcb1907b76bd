/*
 * Closes the EMRModifyRecordAct passed to the constructor by calling finish on each click of the
 * attached view.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener
{
	final EMRModifyRecordAct activity;
	
	CloseClickListener2(EMRModifyRecordAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

}
