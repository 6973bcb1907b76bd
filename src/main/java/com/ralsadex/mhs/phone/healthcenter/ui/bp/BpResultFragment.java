/*
 * Shows blood-pressure and heart-rate results in the shared device-test layout. onCreateView sets
 * chartType, inflates the layout and calls showData. showData chooses the data list, resets paging
 * to the first entry, builds the header, views and chart, and sets up the buttons. onDataChanged
 * sets the paging buttons' enabled state and gives them this package's click listeners, which read
 * and write the fragment's pageIndex, pageCount and dataList.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.bp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

public class BpResultFragment extends DeviceTestFragment {
	private static final String TAG = BpResultFragment.class.getSimpleName();

	public void showData() {
		ListItem item = (ListItem) getActivity().getIntent().getSerializableExtra("item");
		
		// A ListItem passed in the launching intent supplies the list. Without one, the store is
		// read only when dataType is 0; otherwise dataList keeps whatever it already held.
		if(item != null){
			dataList = item.mDBValues;
		}else if(item == null && dataType == 0){
			BpHeartStore dao = BpHeartStore.getInstance(context);
			dataList = dao.loadAveragedByPeriod(dataType);
		}
		
		// pageCount changes only for a non-null list, so a null list leaves the previous count in
		// place.
		if (dataList != null) {
			pageCount = dataList.size();
		}
		
		// Paging always restarts at index 0, which matches onDataChanged starting with the next
		// button disabled.
		pageIndex = 0;
		textColor = getActivity().getResources().getColor(R.color.value_color_bp);
		initHeader(R.string.title_bp);
		
		if(dataList!= null && dataList.size() > 0){
			initViews(true);
		}else{
			initViews(false);
		}
		bindResultView();

		int count = 30;
		if (dataType == 1) {
			// show 12 data by year.
			count = 12;
		}
		initChart(count, 200, 0, dataType);
		initButtons();
	}

	private void bindResultView() {
		setHeaderInfo(DateFormats.dateTimeFormat.format(new Date()), R.string.tv_bp_result_label, R.string.tv_bp_result_unit, R.drawable.ic_arrow_green_l,
				R.drawable.ic_arrow_green_r);
		setItemLabel(R.drawable.ic_bp, R.string.title_bp);

		heartRateValueView.setTextColor(textColor);

		TextView textUnit = (TextView) headView.findViewById(R.id.tvHrValueUnite);
		LinearLayout bpLayout = (LinearLayout) headView.findViewById(R.id.llBpHeart);
		bpLayout.setVisibility(View.VISIBLE);

		textUnit.setText("bpm");

		// Runs onDataChanged last so that the button states reflect the list chosen in showData.
		onDataChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup arg1, Bundle arg2) {
		// chartType is set first so it is in place when showData builds the chart.
		chartType = 2;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, arg1, false);
		showData();

		return rootView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDataChanged() {
		// The button roles are swapped. The before button gets NextClickListener, which moves to
		// higher indexes, and the next button gets PrevClickListener. Next starts disabled because
		// paging starts at index 0, and before is disabled with one entry or none.
		if ((dataList == null) || (dataList.size() <= 1)) {
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		} else {
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_green_l);
		}

		beforeButton.setOnClickListener(new NextClickListener(this));

		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		nextButton.setOnClickListener(new PrevClickListener(this));
	}
	
}
