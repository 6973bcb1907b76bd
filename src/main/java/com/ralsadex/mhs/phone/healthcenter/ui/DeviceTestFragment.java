/*
 * Drives a health-device page that shows one kind of record: a header with the current reading, a
 * line chart of recent readings, a seek bar laid over the chart columns, a banner, and a
 * connection-state label. onCreate registers the broadcast receiver for Bluetooth connection and
 * reading actions, and reads the period selector and connection text from the activity intent.
 * chartType (1 to 10) picks the record kind that loadData, fillItem, addChartPoint, unitOf and
 * initBanner switch on, and dataType picks day or month labels. The methods share state, so their
 * order matters: initViews builds the views, loadData fills dataList, and initChart then calls
 * drawChart, which fills the header and the two position maps.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.mhs.phone.ad.ADImageSwitcherViewer;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BaseRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.view.LineChart;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Base fragment for device test pages: header values, chart, seek bar and banner.
 */

public class DeviceTestFragment extends FragmentHelper
{


    /**
     * Looked up in initBanner; onResume and onPause check it for null, so they do nothing before
     * the banner has been found.
     */
    protected ADImageSwitcherViewer bannerSwitcher;
    /**
     * Only one of headDataLayout and noDataView is visible at a time: initViews picks one from
     * hasData, and fillItem always switches to the data layout.
     */
    protected LinearLayout headDataLayout;

    protected TextView noDataView;
    protected TextView resultLabelView;
    /**
     * Main header value, which fillItem writes in a different format for each chartType.
     */
    public TextView valueView;
    public TextView heartRateValueView;
    protected TextView unitView;
    public TextView timeView;
    /**
     * This class never assigns these body-fat views; they must be set before fillItem runs with
     * type 7, which writes to every one of them.
     */
    public TextView weightView;
    public TextView boneWeightView;
    public TextView fatRatioView;
    public TextView muscleMassView;
    public TextView waterContentView;
    public TextView bmiView;
    public TextView visceralFatView;
    public TextView metabolismView;
    protected TextView itemLabelView;
    protected TextView connectingStateView;


    protected LineChart chart;

    public SeekBar seekBar;
    /**
     * Chart column index of the record shown in the header, set in initChart from
     * positionToChartIndex, or 0 when the record has no column.
     */
    public int seekProgress;

    protected ImageView deviceIconView;
    public ImageView beforeButton;
    public ImageView nextButton;


    protected View headView;
    protected View footView;

    protected Button connectButton;
    protected AlertDialog dialog;

    /**
     * One color applied to header values, units, the no-data text and chart points.
     */
    protected int textColor = Color.WHITE;
    /**
     * Record kind: 1 to 10 select a store, chart value and unit. The default of -1 matches no
     * case, so loadData leaves dataList untouched, unitOf returns an empty string and initBanner
     * uses the default tag.
     */
    protected int chartType = -1;

    // receive connection and device data events.
    protected final BroadcastReceiver connectionReceiver = new DeviceDataReceiver(this);

    /**
     * Period selector from the intent extra "type", defaulting to 0. Here 0 builds day labels
     * keyed "month-day", 1 builds month labels keyed by month number, and the stores also receive
     * it as their period argument.
     */
    public int dataType = 0;
    /**
     * Replaced in onCreate by the "connState" extra, which may be null; in that case initViews
     * leaves the layout's own text in place.
     */
    protected String connectionState = "设备未连接";

    /**
     * Filled in onCreate; initChart uses its pixel width to line the seek bar up with the chart.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Position in dataList of the record shown in the header; loadData resets it to 0.
     */
    public int pageIndex = 0;
    public int pageCount = 0;

    /**
     * Two-way mapping between chart column and dataList position, filled by drawChart only for
     * records whose date matches a chart label.
     */
    HashMap<Integer, Integer> chartIndexToPosition = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> positionToChartIndex = new HashMap<Integer, Integer>();

    /**
     * Holds BaseRecord subclasses whose class must match chartType, because fillItem and
     * addChartPoint cast each element to the class of that case.
     */
    public List<?> dataList;


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Filter for the bluetooth connection and data actions.
     */
    protected static IntentFilter createActionFilter() {
        // One failure action and seven reading actions; connectionReceiver receives only these.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsadex.bluetooth.ble.CONNECT_FAILURE");
        intentFilter.addAction("com.ralsadex.bluetooth.BP_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.ZF_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.GLU_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.HR_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.SPORT_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.TEMP_DATA");
        intentFilter.addAction("com.ralsadex.bluetooth.WGT_DATA");
        return intentFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, createActionFilter());

        // getIntExtra falls back to 0 when the extra is missing.
        dataType = getActivity().getIntent().getIntExtra("type", 0);
        connectionState = getActivity().getIntent().getStringExtra("connState");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    protected void showMessageDialog(int messageStringId, int positiveButtonId) {
        // A new dialog is built only when none is showing, so a call made while one is open is
        // ignored and dialog keeps the open one.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(activity.getString(messageStringId));
            builder.setPositiveButton(activity.getString(positiveButtonId), new DismissAlertListener(this));
            // Not cancelable, so back presses and outside touches do not close it; only its
            // buttons do.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }


    protected void showDeviceNotFoundDialog() {
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(activity.getString(R.string.tv_device_not_found));
            builder.setPositiveButton(activity.getString(R.string.tv_connect_device_later), new DismissPromptListener(this));
            // The positive button dismisses the prompt, and the negative one hands control to
            // DeviceSearchClickListener.
            builder.setNegativeButton(activity.getString(R.string.tv_connect_device_right_now), new DeviceSearchClickListener(this));
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Needs rootView to contain the title bar; the right button opens AvailableItemsClickListener.
     */
    protected void initHeader(int titleId) {
        TitleBarHelper.setTitle(rootView, titleId);
        TitleBarHelper.setBackListener(rootView, new BackClickListener(this));
        TitleBarHelper.setRightButton(rootView, R.drawable.nav_history_nor, new AvailableItemsClickListener(this));
    }

    /**
     * Hook for subclasses.
     */
    protected void onDataChanged() {

    }

    /**
     * Setup(show) buttons.
     */
    protected void initButtons() {

        // Needs rootView to contain btnAddData and btnConnectDevice; connectButton is assigned
        // only here, and bindView2 themes it.
        Button add = (Button) rootView.findViewById(R.id.btnAddData);
        add.setOnClickListener(new ItemPickerClickListener(this));

        // connection button
        connectButton = (Button) rootView.findViewById(R.id.btnConnectDevice);
        connectButton.setOnClickListener(new BluetoothClickListener(this));

    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 150 dp at density 1.5
        // gives 225.5 and then 225.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Init views for base info.
     */
    protected void initViews(boolean hasData) {
        // Appends the head and then the foot to llBody, so the header sits above the state row,
        // chart and seek bar.
        LinearLayout body = (LinearLayout) rootView.findViewById(R.id.llBody);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent the layout's root params are not applied; the foot view is therefore
        // added below with explicit MATCH_PARENT params.
        headView = mInflater.inflate(R.layout.inc_device_test_base_head, null);
        headDataLayout = (LinearLayout) headView.findViewById(R.id.llHasDataHead);
        noDataView = (TextView) headView.findViewById(R.id.tvNoData);
        timeView = (TextView) headView.findViewById(R.id.tvTime);
        resultLabelView = (TextView) headView.findViewById(R.id.tvItemResultLabel);
        beforeButton = (ImageView) headView.findViewById(R.id.ivBefore);
        nextButton = (ImageView) headView.findViewById(R.id.ivNext);
        valueView = (TextView) headView.findViewById(R.id.tvItemValue);
        heartRateValueView = (TextView) headView.findViewById(R.id.tvHrValue);
        unitView = (TextView) headView.findViewById(R.id.tvItemValueUnite);

        // hasData only chooses the starting state; a later fillItem makes the data layout visible
        // anyway.
        if (hasData) {
            headDataLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            headDataLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);

            noDataView.setTextColor(textColor);
        }
        body.addView(headView);


        // foot view with device state and seek bar
        footView = mInflater.inflate(R.layout.inc_device_test_foot, null);

        itemLabelView = (TextView) footView.findViewById(R.id.tvItemLabel);
        deviceIconView = (ImageView) footView.findViewById(R.id.ivDeviceIcon);
        seekBar = (SeekBar)footView.findViewById(R.id.seekBar1);

        connectingStateView = (TextView) footView.findViewById(R.id.tvDeviceConnecttingState);

        // A null state from the intent keeps the text defined in the layout.
        if (connectionState != null) {
            connectingStateView.setText(connectionState);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        body.addView(footView, lp);

        // initBanner reads chartType, so chartType must be set before initViews.
        initBanner();
    }

    /**
     * Set header info.
     */
    protected void setHeaderInfo(String time, int label, int unite, int before, int next) {
        // Here label and unite are string resource ids, and before and next are drawable ids.
        timeView.setText(time);

        resultLabelView.setText(label);
        valueView.setTextColor(textColor);
        unitView.setText(unite);
        unitView.setTextColor(textColor);
        beforeButton.setImageResource(before);
        nextButton.setImageResource(next);
    }

    protected void setHeaderInfo(String time, String label, String unite, int before, int next) {
        timeView.setText(time);

        // A null label or unit hides its view instead of clearing it; the unit color is set either
        // way.
        if (label != null) {
            resultLabelView.setText(label);
        } else {
            resultLabelView.setVisibility(View.GONE);
        }
        valueView.setTextColor(textColor);
        if (unite != null) {
            unitView.setText(unite);
        } else {
            unitView.setVisibility(View.GONE);
        }
        unitView.setTextColor(textColor);
        beforeButton.setImageResource(before);
        nextButton.setImageResource(next);
    }

    /**
     * Set data item label.
     */
    protected void setItemLabel(int icon, int item) {
        deviceIconView.setImageResource(icon);
        itemLabelView.setText(item);
    }

    protected void initBanner() {
        bannerSwitcher = (ADImageSwitcherViewer) rootView.findViewById(R.id.vBannerLayout);
        // Types 8, 9 and 10 have no case of their own and get the default tag, as does -1.
        switch (chartType) {

            case 3:
                bannerSwitcher.setBannerTag("health_hd_temp");
                break;
            case 5:
                bannerSwitcher.setBannerTag("health_hd_bs");
                break;
            case 4:
                bannerSwitcher.setBannerTag("health_hd_wgt");
                break;
            case 2:
                bannerSwitcher.setBannerTag("health_hd_bp");
                break;
            case 6:
                bannerSwitcher.setBannerTag("health_hd_hr");
                break;
            case 1:
                bannerSwitcher.setBannerTag("health_hd_spt");
                break;
            case 7:
                bannerSwitcher.setBannerTag("health_hd_fat");
                break;
            default:
                bannerSwitcher.setBannerTag("watch_doctor_display");
                break;
        }
        if (bannerSwitcher != null) {
            bannerSwitcher.setADDefaultRes(new int[]{R.drawable.img_ad_banner_empty});
        }

    }

    /**
     * Load data.
     */
    protected void loadData() {
        // Each type reads a different store and passes dataType as the period. Types 8, 9 and 10
        // share the step store and differ only in the second argument (0, 1 or 2).
        switch (chartType) {
            case 1:
                dataList = CaloriesStore.getInstance(getActivity()).loadTotalByPeriod(dataType);
                break;
            case 2:
                dataList = BpHeartStore.getInstance(getActivity()).loadAveragedByPeriod(dataType);
                break;
            case 3:
                dataList = TemperatureDao.getInstance(getActivity()).listByRange(dataType);
                break;
            case 4:
                dataList = WeightDao.getInstance(getActivity()).listByPeriod(dataType);
                break;
            case 5:
                dataList = GlucoseStore.getInstance(getActivity()).loadAveragedByPeriod(dataType);
                break;
            case 6:
                dataList = BpHeartStore.getInstance(getActivity()).loadAveragedByPeriod(dataType);
                break;
            case 7:
                dataList = BodyDataDao.getInstance(getActivity()).listByRange(dataType);
                break;
            case 8:
                dataList = StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 0);
                break;
            case 9:
                dataList = StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 1);
                break;
            case 10:
                dataList = StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 2);
        }

        // When no store returned a list, pageCount keeps its old value. pageIndex goes back to 0,
        // so the header and seek bar start at the first record.
        if (dataList != null) {
            pageCount = dataList.size();
        }
        pageIndex = 0;


    }


    // fill head data
    protected void fillItem(int type, BaseRecord data, int period) {

        headDataLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // A period of 1 shows the first 7 characters of createTime and any other period shows the
        // first 10; createTime must be at least that long, or subSequence throws.
        if (period == 1) {
            timeView.setText(data.createTime.subSequence(0, 7));
        } else {
            timeView.setText(data.createTime.subSequence(0, 10));
        }

        // type must match the record's class, or the cast throws ClassCastException.
        switch (type) {
            case 1:
                Exercise exercise = (Exercise) data;
                valueView.setText("" + exercise.calories);
                break;
            case 2:
                // Looks up the same view as the heartRateValueView field, but through headView.
                TextView heartRateValueView = (TextView) headView.findViewById(R.id.tvHrValue);
                BpHeart bpHeart = (BpHeart) data;
                // Blood pressure shows systolic/diastolic in the main value, with heart rate in
                // its own view.
                valueView.setText(bpHeart.sbp + "/" + bpHeart.dbp);
                heartRateValueView.setText(bpHeart.heartRate + "");
                break;
            case 3:
                BodyTemp bodyTemp = (BodyTemp) data;
                valueView.setText("" + bodyTemp.tempValue);
                break;
            case 4:
                Weight weight = (Weight) data;
                valueView.setText("" + weight.weight);
                break;
            case 5:
                Glucose glucose = (Glucose) data;
                valueView.setText("" + glucose.glucose);
                break;
            case 6:
                BpHeart heartRecord = (BpHeart) data;
                valueView.setText(heartRecord.heartRate+"");
                break;
            case 7:
                BodyFat bodyFat = (BodyFat) data;
                weightView.setText(bodyFat.weight + "Kg");
                fatRatioView.setText(bodyFat.fatRatio + "%");
                muscleMassView.setText(bodyFat.muscleMass + "%");
                waterContentView.setText(bodyFat.waterContent + "%");
                bmiView.setText(bodyFat.bmi + "");
                boneWeightView.setText(bodyFat.boneWeight + "Kg");
                visceralFatView.setText(bodyFat.visceralFat + "");
                metabolismView.setText(bodyFat.metabolism + "Cal");

                break;
            case 8:
                StepCount stepRecord = (StepCount) data;
                valueView.setText("" + stepRecord.steps);
                break;
            case 9:
                StepCount restRecord = (StepCount) data;
                valueView.setText("" + restRecord.restcount);
                break;
            case 10:
                StepCount stepCount = (StepCount) data;
                // sleepingtime is in milliseconds, split by integer division: 27,000,000 ms gives
                // 27,000,000 / 3,600,000 = 7 hours, and 27,000,000 / 60,000 = 450, then 450 % 60 =
                // 30 minutes.
                String hours = "" + stepCount.sleepingtime / (60 * 60 * 1000);
                String minute = "" + stepCount.sleepingtime / (60 * 1000) %60;

                String unite = hours+" 时 "+minute+" 分";
                Spannable sleepText = new SpannableString(unite);
                // Shrinks unit characters to 30% size. For 7 hours and 30 minutes the 8-character
                // text gets spans [1,3) and [7,8), so the offsets depend on the lengths of hours
                // and minute.
                sleepText.setSpan(new RelativeSizeSpan((float) 0.3), hours.length(), hours.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepText.setSpan(new RelativeSizeSpan((float) 0.3), hours.length()+4+minute.length(), hours.length()+2+minute.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                valueView.setText(sleepText);
                break;

        }
    }

    //创建数据点 build points
    protected void addChartPoint(ArrayList<LineChart.DataPoint> points, int type, BaseRecord data, int x) {
        // x is the chart column, or -2 when drawChart could not place the record.
        switch (type) {
            case 1:
                Exercise exercise = (Exercise) data;
                points.add(new LineChart.DataPoint(exercise.calories, "", x));
                break;
            case 2:
                // Only systolic goes in the main series; drawChart builds the diastolic series
                // separately for type 2.
                points.add(new LineChart.DataPoint(((BpHeart) data).sbp, "", x));
                break;
            case 3:
                points.add(new LineChart.DataPoint(((BodyTemp) data).tempValue, "", x));
                break;
            case 4:
                points.add(new LineChart.DataPoint(((Weight) data).weight, "", x));
                break;
            case 5:
                points.add(new LineChart.DataPoint(((Glucose) data).glucose, "", x));
                break;
            case 6:
                points.add(new LineChart.DataPoint(((BpHeart) data).heartRate, "", x));
                break;
            case 7:
                points.add(new LineChart.DataPoint(((BodyFat) data).fatRatio, "", x));
                break;
            case 8:
                points.add(new LineChart.DataPoint(((StepCount) data).steps, "", x));
                break;
            case 9:
                points.add(new LineChart.DataPoint(((StepCount) data).restcount, "", x));
                break;
            case 10:
                // Whole hours plus remaining minutes as a fraction, e.g. 27,000,000 ms gives 7 +
                // 30 / 60f = 7.5.
                float sleep = (int) ((StepCount) data).sleepingtime / (60 * 60 * 1000) + (int) (((StepCount) data).sleepingtime / (60 * 1000) % 60) / 60f;
                points.add(new LineChart.DataPoint(sleep, "", x));
                break;
            default:
                break;
        }
    }


    //画线 draw lines
    protected void drawChart(int labelSize, int type, int period) {
        if (dataList != null) {
            Date firstDate = null;
            // The first record fills the header. If its time does not parse, firstDate stays null,
            // and that null is what buildLabels receives.
            if (dataList.size() > 0) {
                BaseRecord first = (BaseRecord) dataList.get(0);
                try {
                    firstDate = DateFormats.RECORD_TIME_FORMAT.parse(first.createTime);
                } catch (ParseException e) {
                }

                fillItem(type, first, period);
            } else {
                // With an empty list, labels are built around the current date.
                firstDate = new Date();
            }

            // buildLabels fills indexToLabel and labelToIndex, which the endpoint text and the
            // point placement below read.
            chart.buildLabels(labelSize, firstDate, dataType);

            // In day mode the endpoints are the first and last column labels. In month mode they
            // are the year of the first record and the year after, since getYear counts from 1900.
            if (dataType == 0) {
                chart.setStartEndpointText(chart.indexToLabel.get(0));

                chart.setEndEndpointText(chart.indexToLabel.get(labelSize - 1));
            }
            if (dataType == 1) {
                chart.setStartEndpointText((firstDate.getYear() + 1900) + "");
                chart.setEndEndpointText((firstDate.getYear() + 1900 + 1) + "");
            }


            // Only the newest labelSize records are considered: 40 records with labelSize 30 give
            // start 10, so indices 10 to 39.
            int start = 0;
            if (dataList.size() > labelSize) {
                start = dataList.size() - labelSize;
            }

            ArrayList<LineChart.DataPoint> points = new ArrayList<LineChart.DataPoint>();
            ArrayList<LineChart.DataPoint> diastolicPoints = new ArrayList<LineChart.DataPoint>();
            for (int index = start; index < dataList.size(); index++) {
                BaseRecord data = (BaseRecord) dataList.get(index);
                // -2 stays when dataType is neither 0 nor 1, or when the time fails to parse; such
                // records are still plotted at x = -2.
                int currentPoint = -2;
                try {
                    Date date = DateFormats.RECORD_TIME_FORMAT.parse(data.createTime);
                    if (dataType == 0) {
                        // Key is month (getMonth is zero-based, hence +1) and day without zero
                        // padding, e.g. March 5 gives "3-5". Dates without a label are skipped
                        // entirely, with no point and no mapping.
                        if (chart.labelToIndex.get(((date.getMonth()) + 1) + "-" + date.getDate()) == null)
                            continue;
                        currentPoint = chart.labelToIndex.get(((date.getMonth()) + 1) + "-" + date.getDate());
                        chartIndexToPosition.put(currentPoint, index);
                        positionToChartIndex.put(index, currentPoint);
                    }
                    if (dataType == 1) {
                        // Month mode keys on the month number alone, e.g. "3" for March.
                        if (chart.labelToIndex.get(((date.getMonth()) + 1) + "") == null)
                            continue;
                        currentPoint = chart.labelToIndex.get(((date.getMonth()) + 1) + "");
                        chartIndexToPosition.put(currentPoint, index);
                        positionToChartIndex.put(index, currentPoint);
                    }
                } catch (ParseException e) {
                }
                addChartPoint(points, type, data, currentPoint);

                if (type == 2) {
                    diastolicPoints.add(new LineChart.DataPoint(((BpHeart) data).dbp, "", currentPoint));
                }

            }

            // points can be fewer than the records in range, because records with unmatched dates
            // were skipped.
            chart.setData(points);
            // This is guarded by chartType, while diastolicPoints is filled by type. initChart passes
            // chartType as type, so the two agree.
            if (chartType == 2) {
                chart.setSecondaryData(diastolicPoints);
            }

        }
    }


    /**
     * Shows the newest record in the header again, after a device reading was stored.
     */
    public void updatePager() {
        // The bounds check keeps an empty or shorter list from throwing. dataType is passed as the
        // period, so month mode shows the 7-character time.
        if (dataList != null && pageIndex < dataList.size()) {
            fillItem(chartType, (BaseRecord) dataList.get(pageIndex), dataType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Banner autoplay runs only while the fragment is resumed, and onPause stops it.
        if (bannerSwitcher != null) {
            bannerSwitcher.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerSwitcher != null) {
            bannerSwitcher.stopAutoPlay();
        }
    }

    /**
     * Unknown types and sleep (10) get an empty unit; sleep shows its units inside the value text
     * instead.
     */
    private String unitOf(int type) {
        String unit = "";
        switch (type) {
            case 1:
                unit = "cal";
                break;
            case 2:
                unit = "mmHg";
                break;
            case 3:
                unit = "℃";
                break;
            case 4:
                unit = "kg";
                break;
            case 5:
                unit = "mmol/L";
                break;
            case 6:
                unit = "bpm";
                break;
            case 7:
                unit = "%";
                break;
            case 8:
                unit = "步";
                break;
            case 9:
                unit = "次";
                break;
            case 10:
                unit = "";
                break;
        }

        return unit;
    }

    /**
     * Needs initViews (for seekBar) and loadData (for dataList) first. For steps and calories the
     * top of the y axis is the largest value plus 500, e.g. a maximum of 8200 steps gives 8700;
     * every other type uses maxValue.
     */
    protected void initChart(int labelNumber, int maxValue, int minValue, int period) {
        chart = (LineChart) rootView.findViewById(R.id.chart1);
        int maxYAxis = maxValue;
        if (chartType == 8 && dataList != null && !dataList.isEmpty()) {
            StepCount count = (StepCount) Collections.max(dataList, new StepsComparator(this));
            maxYAxis = count.steps + 500;
        } else if (chartType == 1 && dataList != null && !dataList.isEmpty()) {
            Exercise count = (Exercise) Collections.max(dataList, new CalorieComparator(this));
            maxYAxis = count.calories + 500;
        }
        chart.setRange(minValue, maxYAxis);
        chart.setShowValues(false);
        chart.setShowColumnLines(false);
        chart.setColorPoint(textColor);
        // With labelNumber 7 this gives 5 lines, so 6 columns and a seek bar maximum of 6.
        chart.setyLineCount(labelNumber - 2);

        chart.setUnite(unitOf(chartType));

        // chartType is passed as type, so drawChart and fillItem use the same record kind.
        drawChart(labelNumber, chartType, period);

        chart.refresh();

        int widthPixels = displayMetrics.widthPixels;

        // Column width by integer division: width 1080, paddings 60 and 40, and 6 columns give 980
        // / 6 = 163. The right padding then becomes 1080 - (163 * 6 + 60) = 42, so the seek bar
        // track spans exactly the columns.
        int interval = Double.valueOf((widthPixels - chart.getLEFT_PADDING() - chart.getRIGHT_PADDING()) / (chart.getyLineCount() + 1)).intValue();
        seekBar.setPadding(chart.getLEFT_PADDING(), 0, widthPixels - (interval * (chart.getyLineCount() + 1) + chart.getLEFT_PADDING()), chart.getBOT_PADDING());
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        if (dataList == null || dataList.size() == 0) {
            seekBar.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);

            try {
                // Starts at the column of the header record, which is position 0 after loadData,
                // or at 0 when that record has no column.
                if (positionToChartIndex.get(pageIndex) != null) {
                    seekBar.setProgress(positionToChartIndex.get(pageIndex));
                    seekBar.setMax(chart.getyLineCount() + 1);
                    seekProgress = positionToChartIndex.get(pageIndex);
                } else {
                    seekBar.setProgress(0);
                    seekBar.setMax(chart.getyLineCount() + 1);
                    seekProgress = 0;
                }
            } catch (Exception e) {

            }
            // The bar is 150 dp tall minus the chart's bottom padding, laid over the chart area.
            seekBar.getLayoutParams().height = dpToPx(activity, 150) - chart.getBOT_PADDING();
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        }


    }


    @Override
    public void bindView2() {
        super.bindView2();
        // connectButton is assigned only in initButtons, so that must run before this.
        ThemeManager.applyButtonTheme(activity, connectButton);
        Button addData = (Button) rootView.findViewById(R.id.btnAddData);
        ThemeManager.applyButtonTheme(activity, addData);

    }
}
