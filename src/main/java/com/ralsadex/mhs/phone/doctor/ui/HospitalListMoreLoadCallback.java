/*
 * Handles the reply for a further page of hospitals. It removes the loading footer, appends the
 * new hospitals to the existing list and notifies the adapter. An empty page sets noMoreData, and
 * an error clears hasMore and goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;

import java.util.List;

class HospitalListMoreLoadCallback implements HttpDoctorListApi.HospitalListListener {

	final HospitalListActivity.PagingScrollListener scrollListener;
	HospitalListMoreLoadCallback(HospitalListActivity.PagingScrollListener scrollListener){this.scrollListener=scrollListener;}

	@Override
	public void onResult(Integer ret, List<HospitalBean> data) {
			// hasMore is set true at the start of every reply and put back to false only on a
			// non-200 code.
			scrollListener.activity.hasMore=true;
			// The footer is removed only when one is attached.
			if(scrollListener.activity.hospitalListView.getFooterViewsCount()>0)
				scrollListener.activity.hospitalListView.removeFooterView(scrollListener.activity.footerView);
			if(ret==200){
				if(data!=null && data.size()>0){
					// Appends to the list that HospitalListLoadCallback stored, so that list must
					// be non-null, and refreshes the adapter that callback created.
					scrollListener.activity.hospitals.addAll(data);
					scrollListener.activity.hospitalAdapter.notifyDataSetChanged();
				}else{
					scrollListener.activity.noMoreData=true;
				}
			}else{
				scrollListener.activity.hasMore=false;
				ErrorHandler.handle(scrollListener.activity, ret);
			}
	}
}
