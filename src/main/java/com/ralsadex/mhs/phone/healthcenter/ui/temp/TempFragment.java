/*
 * Shows body-temperature records one entry at a time in the shared device-test layout, using red
 * arrows and the temperature value color. showData takes the records from the intent's "item"
 * extra or, when dataType is 0, from TemperatureDao.listByRange. It then resets pageIndex to 0 and
 * builds the header, views, chart and buttons. onDataChanged sets the arrow states and attaches
 * TempNextListener to the before arrow and TempPrevListener to the next arrow.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.temp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

public class TempFragment extends DeviceTestFragment {
	
	private static final String TAG = TempFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		chartType = 3;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		showData();
		return rootView;
	}
	
	public void showData(){
		ListItem listItem = (ListItem) getActivity().getIntent().getSerializableExtra("item");
		if(listItem != null){
			dataList = listItem.mDBValues;
		}else if(listItem == null && dataType == 0){
			dataList = TemperatureDao.getInstance(getActivity()).listByRange(dataType);
		}
		// pageCount changes only for a non-null list; otherwise the earlier count stays in place.
		if(dataList != null){
			pageCount = dataList.size();
		}
		pageIndex = 0;
		textColor = getActivity().getResources().getColor(R.color.value_color_temp);
		
		initHeader(R.string.title_temp);
		if(dataList != null && dataList.size()>0){
			initViews(true);
		}else{
			initViews(false);
		}
		showResult();
		initChart(dataType == 1 ? 12 : 30, 40, 0, dataType);
		initButtons();
	}
	
	private void showResult(){
		setHeaderInfo(DateFormats.dateTimeFormat.format(new Date()), 
				R.string.tv_temp_result_label, R.string.tv_temp_result_unit, 
				R.drawable.ic_arrow_red_l,R.drawable.ic_arrow_red_r);
		onDataChanged();//initialize prev and next buttons
		setItemLabel(R.drawable.ic_temp, R.string.title_temp);
	}
	
	@Override
	protected void onDataChanged() {
		// Only with two or more readings is there a later entry to reach, so the before arrow
		// starts enabled; the next arrow always starts disabled because paging begins at index 0.
		if(dataList != null && dataList.size() > 1){
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_red_l);
		} else {
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}
		beforeButton.setOnClickListener(new TempNextListener(this));

		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		nextButton.setOnClickListener(new TempPrevListener(this));
	}
}
