/*
 * Drives the online-ask button from the hospital's consult entries.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ToastUtils;

class HospitalOnlineAskListener implements View.OnClickListener{

	final HospitalDetailFragment fragment;
	HospitalOnlineAskListener(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onClick(View v) {
		if(fragment.detail!=null && fragment.detail.cousults!=null){
			// With several entries the button toggles the department tag grid and deptsShown. With
			// exactly one entry it opens that entry's URL directly, and with none it shows a
			// toast. Nothing happens while detail or its consult list is null.
			if(fragment.detail.cousults.size()>1){
				if(fragment.deptsShown){
					fragment.deptsShown=false;
					fragment.deptGrid.setVisibility(View.GONE);
				}else{
					fragment.deptsShown=true;
					fragment.deptGrid.setVisibility(View.VISIBLE);
				}
			}else if(fragment.detail.cousults.size()==1){
				DoctorIntents.openOnlineUrl(fragment.getActivity(), fragment.detail.cousults.get(0).consultUrl);
			}else{
				ToastUtils.show(fragment.getActivity(), "暂无在线咨询");
			}
		}
	}
}
