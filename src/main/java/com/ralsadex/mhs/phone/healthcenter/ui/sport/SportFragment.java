/*
 * Shows sport calorie records one entry at a time in the shared device-test layout, with a header,
 * a chart and two arrow buttons. showData takes the records from the launching intent's "item"
 * extra, or from CaloriesStore when dataType is 0. It then resets paging to the first entry and
 * builds the views. showResult fills the header and calls onDataChanged, which sets both arrow
 * states and attaches SportNextListener and SportPrevListener; those listeners then move pageIndex
 * through dataList.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

public class SportFragment extends DeviceTestFragment{

	private static final String TAG = SportFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		chartType = 1;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		showData();
		return rootView;
	}
	
	public void showData(){
		ListItem listItem = (ListItem) getActivity().getIntent().getSerializableExtra("item");
		if(listItem != null){
			dataList = listItem.mDBValues;
		}else if(listItem == null && dataType == 0){
			dataList = CaloriesStore.getInstance(getActivity()).loadTotalByPeriod(dataType);
		}
		// pageCount changes only for a non-null list; otherwise the earlier count stays.
		if(dataList != null)
			pageCount = dataList.size();
		pageIndex = 0;
		textColor = getActivity().getResources().getColor(R.color.value_color_sport);
		
		initHeader(R.string.title_sport);
		if(dataList != null && dataList.size()>0){
			initViews(true);
		}else{
			initViews(false);
		}
		showResult();
		initChart(dataType == 1 ? 12 : 30, 8000, 0, dataType);
		initButtons();
	}
	
	private void showResult(){
		setHeaderInfo(DateFormats.dateTimeFormat.format(new Date()), 
				R.string.tv_sport_result_label, R.string.tv_sport_result_unit, 
				R.drawable.ic_arrow_blue_l,R.drawable.ic_arrow_blue_r);
		onDataChanged();//initialize prev and next buttons
		setItemLabel(R.drawable.ic_sport, R.string.title_sport);
	}

	@Override
	protected void onDataChanged() {
		// The before arrow starts enabled only with at least two records, because it steps from
		// index 0 toward higher indices; with one record or none there is nowhere to go.
		if(dataList != null && dataList.size() > 1){
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);
		} else {
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}
		beforeButton.setOnClickListener(new SportNextListener(this));

		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		nextButton.setOnClickListener(new SportPrevListener(this));
	}

}
