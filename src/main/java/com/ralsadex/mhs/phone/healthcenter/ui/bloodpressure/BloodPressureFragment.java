/*
 * onCreateView sets chartType to 4 and inflates the device-test layout, then showData fills the
 * inherited state (dataList, pageCount, pageIndex, textColor) before the base class sets up the
 * header, chart and buttons. The records come from the launching intent's "item" extra when it is
 * present, otherwise from WeightDao for the current dataType. onDataChanged and PageClickListener
 * then move pageIndex through dataList, updating the header, both arrows and the chart's seek bar.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BaseRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

/**
 * Weight screen (item 2, chart type 4): the latest weight in the header, the chart of the last
 * 30 days (or 12 months) and the buttons to add a reading or connect the scale.
 */
public class BloodPressureFragment extends DeviceTestFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before showData, and passed on to fillItem each time the header pages.
        chartType = 4;
        rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
        showData();
        return rootView;
    }

    private void showData() {
        ListItem listItem = (ListItem) getActivity().getIntent().getSerializableExtra("item");
        // A list handed in by the caller takes precedence over the database, so no query runs in
        // that case.
        if (listItem != null) {
            dataList = listItem.mDBValues;
        } else {
            dataList = WeightDao.getInstance(getActivity()).listByPeriod(dataType);
        }
        if (dataList != null) {
            pageCount = dataList.size();
        }
        pageIndex = 0;
        textColor = getActivity().getResources().getColor(R.color.value_color_weight);

        initHeader(R.string.title_weight);
        initViews(dataList != null && dataList.size() > 0);
        setHeaderInfo(DateFormats.dateTimeFormat.format(new Date()), "体重", "kg",
                R.drawable.ic_arrow_green_l, R.drawable.ic_arrow_green_r);
        onDataChanged();
        setItemLabel(R.drawable.ic_weight, R.string.title_weight);
        // dataType 1 gives 12 chart columns (months), any other value gives 30 (days).
        initChart(dataType == 1 ? 12 : 30, 200, 0, dataType);
        initButtons();
    }

    @Override
    protected void onDataChanged() {
        // Paging starts at index 0, which has nothing newer, so the next arrow is grey and
        // disabled; the older arrow is live only with two or more records.
        boolean single = dataList == null || dataList.size() <= 1;
        beforeButton.setEnabled(!single);
        beforeButton.setImageResource(single ? R.drawable.ic_arrow_left_gray : R.drawable.ic_arrow_green_l);
        beforeButton.setOnClickListener(new PageClickListener(1));
        nextButton.setEnabled(false);
        nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
        nextButton.setOnClickListener(new PageClickListener(-1));
    }

    /** Pages the header through the records: 1 to an older one, -1 to a newer one. */
    class PageClickListener implements View.OnClickListener {
        private final int step;

        PageClickListener(int step) {
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            // Example: with 3 records on page 0, a tap on the older arrow gives index 1, and both
            // arrows are then enabled since 1 < 2 and 1 > 0. A second tap gives 2, which greys the
            // older arrow; a third tap would give 3 and returns early.
            int index = pageIndex + step;
            if (dataList == null || index < 0 || index >= pageCount) {
                return;
            }
            pageIndex = index;
            fillItem(chartType, (BaseRecord) dataList.get(pageIndex), dataType);
            beforeButton.setEnabled(pageIndex < pageCount - 1);
            beforeButton.setImageResource(pageIndex < pageCount - 1 ? R.drawable.ic_arrow_green_l : R.drawable.ic_arrow_left_gray);
            nextButton.setEnabled(pageIndex > 0);
            nextButton.setImageResource(pageIndex > 0 ? R.drawable.ic_arrow_green_r : R.drawable.ic_arrow_right_gray);
            // A record without a chart column leaves the seek bar where it was.
            Integer column = positionToChartIndex.get(pageIndex);
            if (column != null) {
                seekBar.setProgress(column);
            }
        }
    }
}
