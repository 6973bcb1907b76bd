/*
 * Receives the hospital sections reply and builds one row per section in sectionContainer. Each
 * row has a name and a grid of department tags. Each tag's id encodes its section and department
 * positions, and all tags share fragment.deptClickListener. Non-200 codes go to ErrorHandler.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.FixGridLayout;

import java.util.List;

class HospitalSectionLoadCallback implements HttpDoctorListApi.HospitalSectionsListener {
		
	final HospitalDetailFragment fragment;
	HospitalSectionLoadCallback(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onResult(Integer ret, List<HospitalSection> data) {
		// This callback never hides the loading dialog; HospitalDetailLoadCallback does that.
		if(ret==200){
			if(data!=null && data.size()>0){
				final int size=data.size();
				// sections is stored before any tag exists, so DeptDetailClickListener can index
				// into it.
				fragment.sections=data;
				for(int i=0;i<size;i++){
                    String sectionName=data.get(i).name;
                    LinearLayout ll=(LinearLayout) LayoutInflater.from(fragment.getActivity())
							.inflate(R.layout.item_list_docotor_hospital_section, null);
					((TextView)ll.findViewById(R.id.sectionNameTv)).setText(sectionName);

					// colWidth is the screen width minus 20dp. On a 1080px screen at density 3
					// that is 1020px, which gives 340px cells, 336px tags and cells 126px tall.
					int colWidth=(fragment.screenWidth-DensityUtils.dpToPx(fragment.getActivity(),20));
					
					FixGridLayout fl=(FixGridLayout)ll.findViewById(R.id.sectionItemlayout);
					fl.setmCellWidth(colWidth/3);
					fl.setmCellHeight(DensityUtils.dpToPx(fragment.getActivity(),42));
					fl.setmWidth(colWidth);
					
					// A section with null depts still gets its header row, with an empty grid.
					if(data.get(i).depts!=null){
						int k=data.get(i).depts.size();
						int width = (int) (colWidth/3-4f);
						
						for(int j=0;j<k;j++){
							LinearLayout llDept=(LinearLayout) LayoutInflater.from(fragment.getActivity())
									.inflate(R.layout.item_list_doctor_dept2, null);
							TextView deptNameTv=(TextView) llDept.findViewById(R.id.deptNameTv);
							// Detaches the tag from its inflated row, so it can be added to the
							// section grid by itself.
							llDept.removeAllViews();
							
							deptNameTv.setText(data.get(i).depts.get(j).name);
							// Section 0, department 0 gives 1001, and section 2, department 4
							// gives 3005; DeptDetailClickListener decodes these.
							deptNameTv.setId((i+1)*1000+(j+1));
							deptNameTv.setWidth(width);
							deptNameTv.setOnClickListener(fragment.deptClickListener);
							fl.addView(deptNameTv);
						}
					}
					// Rows are appended to sectionContainer, which this method never clears.
					fragment.sectionContainer.addView(ll);
				}
			}
		}else{
			ErrorHandler.handle(fragment.context, ret);
		}
	}
}
