/*
 * Receives the hospital detail reply and fills the fragment with it. On success it stores the bean
 * in fragment.detail, sets the name and brief, and starts the brief line-count check. It also
 * loads the thumbnail and rebuilds deptGrid with one clickable tag per consult entry. Any non-200
 * code goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.modules.R;

class HospitalDetailLoadCallback implements HttpDoctorListApi.HospitalDetailListener {
		
	final HospitalDetailFragment fragment;
	HospitalDetailLoadCallback(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onResult(Integer ret, HospitalBean data) {
		// The loading dialog is hidden for every reply, success or not, before anything else.
		fragment.hideLoadingDialog();
		if(ret==200){
			if(data!=null){
				fragment.detail=data;
				fragment.nameText.setText(data.name);
				fragment.briefText.setText(data.brief);
				// 测试简介行数
				fragment.new BriefLineCountTask().start();
				// A null or empty imageId leaves the hospital image as laid out.
				if(data.imageId!=null&&!"".equals(data.imageId)){
					fragment.imageLoader.displayImage(fragment.hospitalImage, ImageUrlUtils.getThumbnailUrl(data.imageId,150));
				}
				if(data.cousults!=null && data.cousults.size()>0){
					int consultCount=data.cousults.size();
					if(consultCount>0){
						// With at least one consult entry the ask button gets the talk-style
						// background; with none it keeps its default.
						fragment.onlineAskButton.setBackgroundResource(R.drawable.slc_doctor_btn_talk_style);
						fragment.deptGrid.removeAllViews();
						for(int i=0;i<consultCount;i++){
							String deptName=data.cousults.get(i).deptName;
							// Entries whose deptName is the string "0" get no tag. The index i is
							// still used as the id, so ids stay equal to list positions even when
							// some are skipped.
							if("0".equals(deptName))continue;
							LinearLayout ll=(LinearLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_doctor_dept, null);
							TextView deptNameTv=(TextView) ll.findViewById(R.id.deptNameTv);
							// The tag TextView is detached from its inflated row, so it can be
							// added to deptGrid on its own, because a view that still has a parent
							// cannot be added elsewhere.
							ll.removeAllViews();
							
							deptNameTv.setText(deptName);
							// The list index becomes the view id that DeptConsultClickListener
							// reads back.
							deptNameTv.setId(i);
							deptNameTv.setOnClickListener(fragment.deptConsultClickListener);
							fragment.deptGrid.addView(deptNameTv);
						}
					}
				}
				// The section container is shown only after a successful reply with a non-null
				// bean.
				fragment.sectionContainer.setVisibility(View.VISIBLE);
			}
		}else{
			ErrorHandler.handle(fragment.context, ret);
		}
	}
}
