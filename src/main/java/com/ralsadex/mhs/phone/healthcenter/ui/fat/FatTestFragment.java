/*
 * Shows body-fat records one at a time in a header above a chart, with two arrows that page
 * through them. onCreateView sets chartType, inflates the root layout and calls showData. showData
 * picks the record list, sets the paging state, builds the header and footer views, sets the
 * header's starting text and listeners, and then draws the chart. The order matters because
 * addHeaderAndFoot must inflate and bind the header views before initHeaderViews and onDataChanged
 * write to them. The paging fields inherited from DeviceTestFragment are shared with
 * IncrementRecordClick and DecrementRecordClick, which update them on each arrow tap.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.fat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;

import java.util.Date;

public class FatTestFragment extends DeviceTestFragment {

    private static final String TAG = FatTestFragment.class.getSimpleName();

    public FatTestFragment() {
        
    }
    
    /**
     * Records passed in the activity intent's "item" extra take priority. Otherwise they are
     * loaded from BodyDataDao, but only when dataType is 0. For any other dataType with no extra,
     * dataList keeps whatever value it already held.
     */
    public void showData() {

        Intent intent = this.getActivity().getIntent();
        ListItem item = (ListItem) intent.getSerializableExtra("item");

        if (item != null) {
            dataList = item.mDBValues;
        }else if(item==null && dataType == 0){
        	dataList =  BodyDataDao.getInstance(this.getActivity())
        		.listByRange(dataType);
        }

        if (dataList != null) {
            // When there is no list, pageCount is left unchanged.
            pageCount = dataList.size();
        }
        // Paging always restarts at the first record, which is why onDataChanged starts with the
        // next arrow disabled.
        pageIndex = 0;
        textColor = getActivity().getResources().getColor(R.color.value_color_fat);
        initHeader(R.string.title_fat);
        
        // An empty list is treated the same as no list, so the no-data text is shown instead of
        // the data header.
        if (dataList != null && dataList.size() > 0) {
            addHeaderAndFoot(true);
        } else {
            addHeaderAndFoot(false);
        }
        
        initHeaderViews();
        // The chart holds 30 entries by default and 12 when dataType is 1. The other two arguments
        // are passed to initChart as they are.
        int maxCount = 30;
        if(dataType == 1){
        	maxCount = 12;
        }
        initChart(maxCount,100,0,dataType);
        initButtons();
    }

    /**
     * Inflates the header and footer and binds every view field that the click listeners later
     * write to. It appends both views to llBody, header first, so the header sits above the
     * footer.
     */
    private void addHeaderAndFoot(boolean hasData) {
        LinearLayout bodyLayout = (LinearLayout) rootView.findViewById(R.id.llBody);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headView = inflater.inflate(R.layout.view_fat_test_head, null);
        headDataLayout = (LinearLayout) headView.findViewById(R.id.llHasDataHead);
        noDataView = (TextView) headView.findViewById(R.id.tvNoData);
        timeView = (TextView) headView.findViewById(R.id.tvTime);
        beforeButton = (ImageView) headView.findViewById(R.id.ivBefore);
        nextButton = (ImageView) headView.findViewById(R.id.ivNext);
        weightView = (TextView) headView.findViewById(R.id.tvItemWeightValue);
        fatRatioView = (TextView) headView.findViewById(R.id.tvItemFatRatioValue);
        muscleMassView = (TextView) headView.findViewById(R.id.tvItemMuscleContentValue);
        waterContentView = (TextView) headView.findViewById(R.id.tvItemWaterContentValue);
        bmiView = (TextView) headView.findViewById(R.id.tvItemBMIValue);
        
        boneWeightView = (TextView) headView.findViewById(R.id.tvItemBoneMassValue);
        visceralFatView = (TextView) headView.findViewById(R.id.tvItemVisceralFatRatingValue);
        metabolismView = (TextView) headView.findViewById(R.id.tvItemBasicMetabolisValue);

        if (hasData) {
            headDataLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            headDataLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            // textColor must already be set at this point, which showData does before calling this
            // method.
            noDataView.setTextColor(textColor);
        }
        bodyLayout.addView(headView);

        footView = inflater.inflate(R.layout.inc_device_test_foot, null);
        Button addButton = (Button) footView.findViewById(R.id.btnAddData);
        // The footer's add-data button is always hidden on this screen.
        addButton.setVisibility(View.GONE);
        itemLabelView = (TextView) footView.findViewById(R.id.tvItemLabel);
        deviceIconView = (ImageView) footView.findViewById(R.id.ivDeviceIcon);
        connectingStateView = (TextView) footView.findViewById(R.id.tvDeviceConnecttingState);
        bodyLayout.addView(footView);
        
        // seekBar is looked up inside the footer, so it can only be used after footView has been
        // inflated.
        seekBar = (SeekBar) footView.findViewById(R.id.seekBar1);
        
        initBanner();
    }

    private void initHeaderViews() {
        // The time label starts with today's date until an arrow tap replaces it with a record's
        // createTime.
        timeView.setText(DateFormats.DATE_FORMAT.format(new Date()));
        beforeButton.setImageResource(R.drawable.ic_arrow_purple_l);
        nextButton.setImageResource(R.drawable.ic_arrow_purple_r);
        // Sets the starting state of both arrows and attaches the paging listeners.
        onDataChanged();
        setItemLabel(R.drawable.ic_fat, R.string.title_fat);
    }

    @Override
    protected void onDataChanged() {
        // Before moves to a higher index and next to a lower one. With one record or none, before is
        // disabled. Next always starts disabled because paging restarts at index 0.
        if (dataList == null || dataList.size() <= 1) {
            beforeButton.setEnabled(false);
            beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
        } else {
            beforeButton.setEnabled(true);
            beforeButton.setImageResource(R.drawable.ic_arrow_purple_l);
        }
        // Listeners are attached even to a disabled arrow, so a later setEnabled(true) is enough
        // to make that arrow work.
        beforeButton.setOnClickListener(new IncrementRecordClick(this));

        nextButton.setEnabled(false);
        nextButton.setImageResource(R.drawable.ic_arrow_right_gray);

        nextButton.setOnClickListener(new DecrementRecordClick(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        chartType = 7;
        rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
        // showData needs rootView to be set first, because addHeaderAndFoot looks up llBody inside
        // it.
        showData();
        return rootView;
    }
}
