/*
 * Shows a glucose history screen. initData chooses the data list, sizes the paging, and then calls
 * the inherited setup methods. onCreateView sets chartType and inflates rootView before calling
 * initData, so those setup calls run against an inflated layout. NextClickListener and
 * PrevClickListener then step pageIndex through dataList. They update the text views, arrows and
 * seek bar, and they clamp pageIndex back after a step past either end.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.glucose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;

import java.util.Date;

/**
 * 血糖历史记录
 */
public class GlucoseTestFragment extends DeviceTestFragment
{
	private static final String	TAG	= GlucoseTestFragment.class.getSimpleName();

	public void initData()
	{
		Intent intent = getActivity().getIntent();
		ListItem listItem = (ListItem) intent.getSerializableExtra("item");

		// A list passed with the starting intent wins. The store is queried only when none is
		// passed and dataType is 0; otherwise dataList keeps whatever value it already held.
		if (listItem != null)
		{
			dataList = listItem.mDBValues;
		}
		else if (listItem == null && dataType == 0)
		{
			dataList = GlucoseStore.getInstance(getActivity()).loadAveragedByPeriod(dataType);
		}

		// pageCount is updated only for a non-null list, so without one it keeps its earlier
		// value, while pageIndex still restarts at 0.
		if (dataList != null)
		{
			pageCount = dataList.size();
		}
		pageIndex = 0;
		textColor = getActivity().getResources().getColor(R.color.value_color_glu);

		initHeader(R.string.title_glu);

		// An empty list is treated the same as null: initViews gets true only when there is at
		// least one entry.
		if (dataList != null && dataList.size() > 0)
		{
			initViews(true);
		}
		else
		{
			initViews(false);
		}

		showResult();

		int planVal;

		if (dataType == 1)
		{
			planVal = 12;
		}
		else
		{
			planVal = 30;
		}
		initChart(planVal, 20, 0, dataType);

		initButtons();
	}

	private void showResult()
	{

		// onDataChanged runs after setHeaderInfo, so the arrow states and listeners it sets are
		// the ones left in place.
		setHeaderInfo(DateFormats.format(new Date()), R.string.tv_glu_result_label,
				R.string.tv_glu_result_unit, R.drawable.ic_arrow_yellow_l,
				R.drawable.ic_arrow_yellow_r);
		onDataChanged();
		setItemLabel(R.drawable.ic_glu, R.string.title_glu);
	}

	@Override
	protected void onDataChanged()
	{
		// beforeButton raises pageIndex through NextClickListener, and nextButton lowers it
		// through PrevClickListener. With one entry or none there is nowhere to move, so
		// beforeButton starts disabled.
		if (dataList == null || dataList.size() <= 1)
		{
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}
		else
		{
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_yellow_l);
		}
		beforeButton.setOnClickListener(new NextClickListener(this));

		// pageIndex starts at 0, and PrevClickListener, which is attached to nextButton, cannot go
		// below 0. So nextButton starts disabled until NextClickListener enables it after a step.
		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		nextButton.setOnClickListener(new PrevClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// chartType is set before initData runs, so any inherited setup step that reads it already
		// sees 5.
		chartType = 5;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		initData();

		return rootView;
	}
}
