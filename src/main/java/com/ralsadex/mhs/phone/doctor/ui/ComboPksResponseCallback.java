/*
 * Applies one page of a doctor list response to the activity. A successful page replaces the list
 * for page 1 or lower and appends otherwise. It marks the end once the server's current page
 * reaches its total. The empty view shows whether the list ends up empty, and a failure leaves the
 * loaded list as it was and shows the error.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorListResponse;

class ComboPksResponseCallback implements ServiceCallback
{
	final ComboPksDoctorListAct	activity;
	final int					page;

	ComboPksResponseCallback(ComboPksDoctorListAct activity, int page)
	{
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onResult(int rspCode, ServiceResponse response)
	{
		if( rspCode == 200 && response != null )
		{
			// currentPage changes only on success, so a failed request keeps the last loaded page.
			activity.currentPage = page;

			DoctorListResponse resp = (DoctorListResponse)response;

			if( resp.currentPage >= resp.totalPage )
			{
				activity.noMorePages = true;
			}

			// page 0 and page 1 both count as a fresh load; e.g. page 1 clears before adding, page
			// 3 appends.
			if( page < 2 )
			{
				activity.doctors.clear();
			}

			activity.doctors.addAll(resp.data);
			activity.adapter.notifyDataSetChanged();
			if( activity.doctors.size() < 1 )
			{
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.emptyView.setVisibility(View.GONE);
			}
		}
		else
		{
			if( page < 2 && activity.doctors.size() < 1 )
			{
				activity.emptyView.setVisibility(View.VISIBLE);
			}

			ErrorHandler.showError(activity, rspCode);
		}
	}
}
