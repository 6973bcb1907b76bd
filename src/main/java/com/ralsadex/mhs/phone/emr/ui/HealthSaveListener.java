/*
 * Saves the health dialog's three records for the fragment's member. Each record is stamped with
 * personId and one shared timestamp and replaces the fragment's field. Each is inserted through
 * its own DAO only when its values are positive, and BodyMetric also gets a score from
 * AgeUtil.getBmi. After the three checks, the dialog closes and showBodyMetrics, showBloodPressure
 * and showGlucose redraw from the fragment fields, which HealthAddListener and the load tasks also
 * use.
 */
package com.ralsadex.mhs.phone.emr.ui;

import java.util.Date;

import android.util.Log;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.HealthInfoDialog;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;

class HealthSaveListener implements HealthInfoDialog.HealthInfoListener
{
	final PersonInfoFragment fragment;
	
	HealthSaveListener(PersonInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged(int selectedItem) 
	{}

	@Override
	public void onHealthInfoSaved(HealthInfoDialog.HealthInfo info)
	{
		// Formatted once, so all three records carry the same createDate string.
		final String currentDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
		// The records shown before, kept again when an insert fails.
		EMR.BodyMetric shownBody = fragment.bodyMetrics;
		EMR.Pressure shownPressure = fragment.bloodPressure;
		EMR.Height shownGlucose = fragment.glucose;
		
		fragment.bodyMetrics = info.body;
		// The score is computed only when width is set; with a null width, the score already on
		// the dialog's object stays.
		if( fragment.bodyMetrics.width != null )
    	{
    		fragment.bodyMetrics.score = AgeUtil.getBmi(fragment.bodyMetrics.width, fragment.bodyMetrics.ratio);
    	}
		// The member id goes into a different field per record type: height here, first on the
		// pressure record and systolic on the glucose record.
		fragment.bodyMetrics.height = fragment.personId;
		fragment.bodyMetrics.createDate = currentDate;
		
		fragment.bloodPressure = info.bloodPressure;
		fragment.bloodPressure.first = fragment.personId;
		fragment.bloodPressure.createDate = currentDate;
		
		fragment.glucose = info.glucose;
		fragment.glucose.systolic = fragment.personId;
		fragment.glucose.createDate = currentDate;
		
		// Both values must be non-null and above zero; for example, width 170 with ratio 0f skips
		// the insert, but the record is still displayed below.
		if( fragment.bodyMetrics.width != null && fragment.bodyMetrics.width > 0 
				&& fragment.bodyMetrics.ratio != null && fragment.bodyMetrics.ratio > 0f )
		{
			fragment.bodyMetricsDao.open();
			try
			{
				fragment.bodyMetricsDao.insert(fragment.bodyMetrics);
			}
			catch(Exception e)
			{
				Log.e("HealthSaveListener", "Body metrics insert failed", e);
				fragment.bodyMetrics = shownBody;
			}
			finally
			{
				fragment.bodyMetricsDao.close();
			}
		}
		
		// Blood pressure is inserted only when second and third are both positive; one missing
		// value skips it.
		if( fragment.bloodPressure.second!=null && fragment.bloodPressure.second>0
				&& fragment.bloodPressure.third!=null && fragment.bloodPressure.third>0 )
		{
			fragment.bloodPressureDao.open();
			try
			{
				fragment.bloodPressureDao.insert(fragment.bloodPressure);
			}
			catch(Exception e)
			{
				Log.e("HealthSaveListener", "Blood pressure insert failed", e);
				fragment.bloodPressure = shownPressure;
			}
			finally
			{
				fragment.bloodPressureDao.close();
			}
		}
		
		// Glucose needs only weight to be positive.
		if( fragment.glucose.weight!=null && fragment.glucose.weight>0 )
		{
			fragment.glucoseDao.open();
			try
			{
				fragment.glucoseDao.insert(fragment.glucose);
			}
			catch(Exception e)
			{
				Log.e("HealthSaveListener", "Glucose insert failed", e);
				fragment.glucose = shownGlucose;
			}
			finally
			{
				fragment.glucoseDao.close();
			}
		}
		
		// The display shows the dialog's values even when an insert was skipped; a failed insert
		// keeps the record shown before.
		fragment.healthPanel.dismiss();
		
		fragment.showBodyMetrics(fragment.bodyMetrics);
		fragment.showBloodPressure(fragment.bloodPressure);
		fragment.showGlucose(fragment.glucose);
		
	}
}
