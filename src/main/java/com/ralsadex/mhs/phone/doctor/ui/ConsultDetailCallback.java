/*
 * Handles the consult detail request. On status 200 it stores the response as the fragment's
 * appointment info and fills the views; otherwise it shows an error toast and closes the activity.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

class ConsultDetailCallback implements ServiceCallback
{
	final ConsultDetailFragment fragment;


	ConsultDetailCallback(ConsultDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onResult(int statusCode, ServiceResponse response)
	{
		fragment.hideProgress();
		if (statusCode == 200)
		{
			fragment.consultDetail = (AppointmentInfo) response;
			fragment.fillConsultDetail();
		}
		else
		{
			fragment.showToast("取得咨询详情出错");
			fragment.getActivity().finish();
		}
	}

}
