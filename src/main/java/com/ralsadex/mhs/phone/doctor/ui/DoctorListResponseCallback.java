/*
 * Applies a personal doctor page to DoctorListFragment. It first clears the overlay, the load-more
 * state and any failure view, and steps the page counter back on failure. On success it replaces
 * or appends doctors and sets noMoreData when the last page arrives. If the list is empty after
 * either outcome, it shows the no-data message.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorListResponse;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorListResponseCallback implements ServiceCallback
{
	final DoctorListFragment fragment;

	DoctorListResponseCallback(DoctorListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(int state, ServiceResponse response)
	{
		fragment.hideOverlay();
		fragment.listView.finishRefresh(RefreshListViewV2.ACTION_LOAD_MORE);
		fragment.hideLoadFailed(fragment.container);
		// A failed next page is stepped back, so the next pull-up asks for it again.
		if( 200 != state && fragment.currentPage > 1 )
		{
			fragment.currentPage--;
		}
		if( 200 == state )
		{
			DoctorListResponse resp = (DoctorListResponse)response;
			// Whether to replace is judged by the response's own currentPage, so a page-1 reply
			// clears old rows whatever the fragment's counter says.
			if( resp.currentPage == 1 )
			{
				fragment.doctors.clear();
			}

			// e.g. currentPage 3 with totalPage 3 sets the flag, which turns pull-up off through
			// isPullUpEnabled.
			if( resp.currentPage >= resp.totalPage )
			{
				fragment.noMoreData = true;
			}

			fragment.doctors.addAll(resp.data);
			((BaseAdapter)fragment.listView.getWrapperdAdapter()).notifyDataSetChanged();

			// A successful but empty first page ends here too, showing the no-data message instead
			// of a blank list.
			if( fragment.doctors.size() < 1 )
			{
				fragment.showLoadFailed(fragment.container, R.id.vPersonLayout, R.string.doctor_personal_no_data);
			}
		}
		else if( fragment.doctors.size() < 1 )
		{
			fragment.showLoadFailed(fragment.container, R.id.vPersonLayout, R.string.doctor_personal_no_data);
		}
	}
}
