/*
 * Heart-rate screen built on the fields and helpers of DeviceTestFragment. onCreateView sets
 * chartType and inflates rootView, and then calls showData. showData fills dataList, pageCount and
 * pageIndex, builds the header, views and chart, and reaches onDataChanged through
 * showHeartRateHeader to wire the arrow buttons. The two inner listeners change pageIndex,
 * pageCount, dataList and positionToChartIndex directly on the fragment. The left arrow moves
 * pageIndex toward the end of the list and the right arrow moves it back toward 0, and each click
 * updates the time text, the value text and the seek bar.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.heartrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;

import java.util.Date;

/**
 * Heart-rate screen. It shows one value at a time from dataList, and the two arrow buttons step
 * through the list.
 */
public class HeartRateFragment extends DeviceTestFragment {	

	private static final String 	TAG = HeartRateFragment.class.getSimpleName();

	/**
	 * Sets the button state for pageIndex 0. beforeButton is enabled only when a second item
	 * exists to step to. nextButton starts disabled because nothing lies before index 0. Example:
	 * a one-item list leaves both arrows gray.
	 */
	@Override
	protected void onDataChanged(){
		if (null ==dataList || dataList.size()<=1)
		{
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}else
		{
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_pink_l);			
		}
		// beforeButton gets the listener that increases pageIndex, so the left arrow walks toward
		// the end of dataList.
		beforeButton.setOnClickListener(new HeartRateNextListener(HeartRateFragment.this));
		
		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		
		// nextButton gets the listener that decreases pageIndex, so the right arrow walks back
		// toward item 0.
		nextButton.setOnClickListener(new HeartRatePrevListener(HeartRateFragment.this));
	}
	
    /**
     * An "item" extra in the activity intent takes precedence. Without it, values come from
     * BpHeartStore only when dataType is 0; otherwise dataList keeps what it held. A null list
     * leaves pageCount unchanged.
     */
    public void showData() {
		
		ListItem item = (ListItem) this.getActivity().getIntent().getSerializableExtra("item");
		if (item != null) {
			dataList = item.mDBValues;
		} else if (item == null && dataType == 0) {
			dataList = BpHeartStore.getInstance(getActivity()).loadAveragedByPeriod(dataType);
		}
		
		if (dataList != null) {
			pageCount = dataList.size();
		}
		// Each call restarts at item 0, which matches the button state that onDataChanged sets.
		pageIndex = 0;
		
		// textColor is assigned before the header and views are built below. The header step
		// rewires the arrows through onDataChanged, so it must come after dataList and pageCount
		// are updated above.
		textColor = getActivity().getResources().getColor(R.color.value_color_hr);
				
		// 初始化Title
		initHeader(R.string.title_hr);
		// 初始化视图控件
		if (dataList != null  && dataList.size() > 0) {
			initViews(true);
		} else {
			initViews(false);
		}
		
		//设置顶部界面数据
		showHeartRateHeader();
		
		// X轴格数
		int xStep = 30;
		// 最大值
		int maxValue = 200;
		// 最小值
		int minValue = 0;
		// With dataType 1 the chart uses 12 x-axis steps instead of 30.
		if (dataType == 1) {
			xStep = 12;
		}

		// 初始化图表
		initChart(xStep, maxValue, minValue,dataType);
		
		//按钮事件处理函数
		initButtons();
	}
		
	/**
	 * 心率前、后按钮事件
	 *
	 */
	class HeartRatePrevListener implements View.OnClickListener {
		
		HeartRateFragment fragment;
		
		public HeartRatePrevListener(HeartRateFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			
			// The index is decremented before the check. At index 0 it becomes -1, and the else
			// branch puts it back to 0, so a click at the start changes nothing.
			pageIndex--;
			
			if (pageIndex >= 0) {
				
				BpHeart heart = (BpHeart) dataList.get(pageIndex);
				
				if (dataType == 1) {
					// createTime must have at least 7 characters for dataType 1 and 10 otherwise,
					// or subSequence throws.
					timeView.setText(heart.createTime.subSequence(0, 7));
				} else {
					timeView.setText(heart.createTime.subSequence(0, 10));
				}
				
				valueView.setText(heart.heartRate+"");
		
				// After a step back, at least one item lies after pageIndex, so beforeButton is
				// enabled again.
				beforeButton.setEnabled(true);
				beforeButton.setImageResource(R.drawable.ic_arrow_pink_l);
				
				// positionToChartIndex maps a list position to the chart position. seekProgress
				// and the seek bar both take that value.
				seekProgress = positionToChartIndex.get(pageIndex);
				
				seekBar.setProgress(positionToChartIndex.get(pageIndex));
				
				// Example: with pageCount 3 and pageIndex 1, a click moves to 0, shows item 0 and
				// grays nextButton.
				if (pageIndex == 0) {
					nextButton.setEnabled(false);
					nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
				}
				
			} else {
				pageIndex = 0;
			}
		}
		
	}

	/**
	 * 心率前、后按钮事件
	 *
	 */
	class HeartRateNextListener implements View.OnClickListener {
		
		HeartRateFragment fragment;
		
		public HeartRateNextListener(HeartRateFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			
			// Stepping past the end is clamped back to pageCount - 1 below.
			pageIndex++;
			
			// Example with pageCount 3: from 0, the click shows item 1 and enables nextButton.
			// From 1, it shows item 2, the last item, and grays beforeButton.
			if (pageIndex < pageCount) {
				
				BpHeart heart = (BpHeart) dataList.get(pageIndex);
				
				if (dataType == 1) {
					timeView.setText(heart.createTime.subSequence(0, 7));
				} else {
					timeView.setText(heart.createTime.subSequence(0, 10));
				}

				valueView.setText(heart.heartRate+"");
		
				// After a step forward from 0 or later, pageIndex is at least 1, so nextButton
				// becomes usable for stepping back.
				if (pageIndex != 0) {
					nextButton.setEnabled(true);
					nextButton.setImageResource(R.drawable.ic_arrow_pink_r);
				}
				
				if (pageIndex == pageCount - 1) {
					beforeButton.setEnabled(false);
					beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
				}
				
				seekBar.setProgress(positionToChartIndex.get(pageIndex));
				
			} else {
				pageIndex = pageCount - 1;
			}
		}
		
	}
	
	/**
	 * 
	 * 设置顶部界面数据
	 */
	private void showHeartRateHeader() {
		
		// The header date is the current time formatted with DateFormats.DATE_TIME, not the time
		// of any reading.
		String date = DateFormats.DATE_TIME.format(new Date());
		// 设置显示数据
		setHeaderInfo(date, R.string.tv_hr_result_label, R.string.tv_hr_result_unit, R.drawable.ic_arrow_pink_l, R.drawable.ic_arrow_pink_r);

		// 设置左右按钮事件
		this.onDataChanged();
		
		// Runs after the buttons are wired, and puts the heart icon and title on the item label.
		setItemLabel(R.drawable.ic_heart, R.string.title_hr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// chartType is assigned before showData, so it is already set when showData builds the
		// chart.
		chartType = 6;
		// The view is inflated without attaching it to container. rootView must be assigned before
		// showData runs.
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		
		// 初始化数据及控件
		showData();
		return rootView;
	}
	
}
