package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;

import java.util.List;

class HospitalListMoreLoadCallback implements HttpDoctorListApi.HospitalListListener {

	final HospitalListActivity.PagingScrollListener listActivity;
	HospitalListMoreLoadCallback(HospitalListActivity.PagingScrollListener a){listActivity=a;}

	@Override
	public void onResult(Integer ret, List<HospitalBean> data) {
			// hasMore is reset to true and the footer removed on every outcome; only an error
			// leaves hasMore false.
			listActivity.activity.hasMore=true;
			if(listActivity.activity.hospitalListView.getFooterViewsCount()>0)
				listActivity.activity.hospitalListView.removeFooterView(listActivity.activity.footerView);
			if(ret==200){
				if(data!=null && data.size()>0){
					// Appends to the list and adapter created by HospitalListLoadCallback, so a
					// first page must have loaded.
					listActivity.activity.hospitals.addAll(data);
					listActivity.activity.hospitalAdapter.notifyDataSetChanged();
				}else{
					listActivity.activity.noMoreData=true;
				}
			}else{
				listActivity.activity.hasMore=false;
				ErrorHandler.handle(listActivity.activity, ret);
			}
	}
}
