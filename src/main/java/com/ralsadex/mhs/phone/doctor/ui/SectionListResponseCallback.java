/*
 * Handles the hospital section list, and progress is dismissed on any result. A non-empty 200
 * result shows the list through a new grid adapter built with the screen width and the activity's
 * handler, and stores the sections on the activity. An empty 200 result shows the failure view,
 * and other codes change nothing further.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import java.util.List;

import com.ralsadex.mhs.phone.doctor.adapter.SectionGridAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;

class SectionListResponseCallback implements HttpDoctorListApi.SectionListCallback
{
	final SectionListActivity	activity;

	SectionListResponseCallback(SectionListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSectionsResult(Integer rspCode, List<HospitalSection> sections)
	{
		activity.dismissProgress();
		if( rspCode.intValue() == 200 )
		{
			if( null != sections && sections.size() > 0 )
			{
				activity.listView.setVisibility(View.VISIBLE);

				// The sections are stored on the activity before the adapter is built from them.
				activity.sections = sections;
				activity.adapter = new SectionGridAdapter(activity, activity.sections, activity.screenWidth, activity.handler);
				activity.listView.setAdapter(activity.adapter);
				activity.adapter.notifyDataSetChanged();
			}
			else
			{
				activity.loadingFailView.setVisibility(View.VISIBLE);
			}
		}
	}
}
