/*
 * After a successful deletion, reloads the service fragment with loadPage(1, 100000) and shows a
 * toast; any other state does nothing.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;

class DeleteResultCallback implements HttpDoctorListApi.ResultCallback
{
	final DoctorServiceFragment	fragment;

	DeleteResultCallback(DoctorServiceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer state, String message)
	{
		if( state.intValue() == 200 )
		{
			fragment.loadPage(1, 100000);
			ToastUtils.showText(fragment.getActivity(), "删除成功");
		}
	}
}
