/*
 * Opens the health dialog prefilled from the fragment's current body metrics: a fresh BodyMetric
 * gets width and ratio copied, is wrapped in HealthInfo, and is handed to healthPanel, which is
 * then shown.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.HealthInfoDialog;

class HealthAddListener implements View.OnClickListener
{
	final PersonInfoFragment fragment;
	
	HealthAddListener(PersonInfoFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) 
	{
		final EMR.BodyMetric bm = new EMR.BodyMetric();
    	// With no metrics loaded, the dialog gets an empty BodyMetric; score and dates never carry
    	// over.
    	if( fragment.bodyMetrics != null )
    	{
    		bm.width = fragment.bodyMetrics.width;
    		bm.ratio = fragment.bodyMetrics.ratio;
    	}
		HealthInfoDialog.HealthInfo healthInfo = new HealthInfoDialog.HealthInfo(bm);
		
		fragment.healthPanel.setHealthInfo(healthInfo);
		
		fragment.healthPanel.show();
	}

}
