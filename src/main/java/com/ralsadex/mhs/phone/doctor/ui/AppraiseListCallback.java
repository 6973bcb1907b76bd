/*
 * Handles the reply to one appraisal page request. It updates the shared list, paging flag and
 * adapter of the fragment it was built for, or shows an empty or failure overlay over the list
 * area.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorApi.AppraiseCallback;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorAppraiseResult;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class AppraiseListCallback implements AppraiseCallback
{
	final BusinessDetailFragment fragment;


	AppraiseListCallback(BusinessDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onAppraisesLoaded(Integer statusCode, DoctorAppraiseResult res)
	{
		fragment.appraiseList.completeRefresh(RefreshListViewV2.ACTION_LOAD_MORE);
		if (statusCode.intValue() == 200 && res != null)
		{
			// Reaching or passing the last page, e.g. page 3 of 3, sets noMoreData, which turns
			// off further pull-up loads.
			if (res.currentPage >= res.totalPage)
				fragment.noMoreData = true;

			// Page 1 replaces the list instead of appending to it.
			if (res.currentPage == 1)
				fragment.appraises.clear();

			if (res.data != null)
				fragment.appraises.addAll(res.data);

			fragment.appraiseAdapter.notifyDataSetChanged();
			if (fragment.appraises.size() < 1)
			{
				fragment.showProgressOverlay(R.id.vListLayout,R.string.doctor_home_appraise_empty);
			}
		}
		else
		{
			ErrorHandler.showHttpError(fragment.context, statusCode.intValue());
			fragment.showProgressOverlay(R.id.vListLayout,R.string.toast_http_failed);
		}
	}

}
