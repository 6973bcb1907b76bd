package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorListResponse;
import com.ralsadex.mhs.phone.modules.R;

class DoctorListResponseCallback implements ServiceCallback
{
	final DoctorListFragment net;

	DoctorListResponseCallback(DoctorListFragment net)
	{
		this.net = net;
	}

	@Override
	public void onResult(int state, ServiceResponse response)
	{
		// Overlay, refresh indicator and failure view are reset on every response, success or not.
		net.hideOverlay();
		net.listView.finishRefresh(2);
		net.hideLoadFailed(net.container);
		if( 200 == state )
		{
			DoctorListResponse resp = (DoctorListResponse)response;
			// Clearing keys off the page number the server returns, not the one requested.
			if( resp.currentPage == 1 )
			{
				net.doctors.clear();
			}

			// Reaching the last page turns off pull-up through isPullUpEnabled.
			if( resp.currentPage >= resp.totalPage )
			{
				net.noMoreData = true;
			}

			net.doctors.addAll(resp.data);
			((BaseAdapter)net.listView.getWrapperdAdapter()).notifyDataSetChanged();

			// A successful but empty result shows the same no-data view as a failure.
			if( net.doctors.size() < 1 )
			{
				net.showLoadFailed(net.container, R.id.vPersonLayout, R.string.doctor_personal_no_data);
			}
		}
		else if( net.doctors.size() < 1 )
		{
			net.showLoadFailed(net.container, R.id.vPersonLayout, R.string.doctor_personal_no_data);
		}
	}
}
