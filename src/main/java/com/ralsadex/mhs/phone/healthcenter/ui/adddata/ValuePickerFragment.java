/*
 * Shows a wheel-based picker overlay for a date, a time of day or a sport type, choosing the mode
 * from the int argument stored under fragment_arg. onCreateView reads the mode, seeds year, month,
 * day, hour and minute from the clock, builds only that mode's wheels and wires the buttons.
 * onActivityCreated adds the touch handling that closes the overlay. Each wheel listener writes
 * its selection back into this fragment's package-private fields, and the year and month listeners
 * also update calendar and rebuild the day wheel. On confirm, ConfirmClickListener formats those
 * fields and hands the string to valueListener before popping the fragment.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ValuePickerFragment extends FragmentHelper
{
    /**
     * TAG
     */
    private static final String TAG = "BpFragment";

    // 日期
    LinearLayout dateLayout;
    LinearLayout timeLayout;
    LinearLayout sportLayout;

    // 年
    int year = -1;
    // 月
    int month = -1;
    // 天
    int day = -1;
    // 时
    int hour = -1;
    // 分
    int minute = -1;
    // 运动类型 (the sport wheel preselects item 1, so confirming without scrolling picks it)
    int sportIndex = 1;
    // 运动类型
    String[] sportTypes;
    /**
     * Receives the confirmed string; it stays null until setValueListener is called and must be
     * set before the ok button is pressed.
     */
    ValueSelectedListener valueListener = null;

    /**
     * Starts at the current date; the year and month listeners overwrite its YEAR and MONTH so
     * that setupDayWheel can ask it how many days the selected month has.
     */
    GregorianCalendar calendar = new GregorianCalendar();

    // 1是日期，2是时间，3是运动
    int type = -1;

    /**
     * Callback for the single string produced on confirm: a formatted date, a formatted time or a
     * sport label.
     */
    public interface ValueSelectedListener
    {
        void onValueSelected(String value);
    }

    public void setValueListener(ValueSelectedListener valueListener)
    {
        this.valueListener = valueListener;
    }


    /**
     * Both buttons close the picker, but only the ok button reports a value first.
     */
    private void bindButtons()
    {
        // 绑定数值选择按钮事件
        View button = rootView.findViewById(R.id.ok);
        button.setOnClickListener(new ConfirmClickListener(this));

        button = rootView.findViewById(R.id.cancel);
        button.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Builds the sport wheel from the sport_type_text_list string array and preselects item val.
     * The array is also stored in sportTypes, which the confirm handler indexes, so that field is
     * filled only when the sport mode is set up.
     */
    private void setupTextWheel(int id, int val, String text, OnWheelChangedListener changeLsn)
    {
        WheelVerticalView numWheel = (WheelVerticalView) rootView.findViewById(id);
        sportTypes = getActivity().getResources().getStringArray(R.array.sport_type_text_list);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(context, sportTypes);
        adapter.setItemResource(R.layout.wheel_text_centered_1);
        adapter.setItemTextResource(R.id.text);
        numWheel.setViewAdapter(adapter);
        adapter.setCenterTextColor(R.color.font_body_green);
        adapter.setTextColorResource(R.color.font_body_gray_9b);
        numWheel.addChangingListener(changeLsn);
        numWheel.setCurrentItem(val);
        numWheel.setUnitStr(text);
        numWheel.setUnitTextSize(DensityUtils.dpToPx(context, 16.0F));
        numWheel.setUnitTextColor(context.getResources().getColor(R.color.font_body_gray_9b));
    }

    /**
     * Sets up a numeric wheel showing minVal to maxVal and selects val. Wheel indices are offsets
     * from minVal, which is why each listener adds minVal back; for example, index 0 of the year
     * wheel is 1930.
     */
    private void setupNumberWheel(int id, int minVal, int maxVal, int val, String text, OnWheelChangedListener changeLsn)
    {
        WheelVerticalView numWheel = (WheelVerticalView) rootView.findViewById(id);
        NumericWheelAdapter numberAdapter = new NumericWheelAdapter(context, minVal, maxVal ,"%d");
        numberAdapter.setItemResource(R.layout.wheel_text_centered_1);
        numberAdapter.setItemTextResource(R.id.text);
        numWheel.setViewAdapter(numberAdapter);
        numberAdapter.setCenterTextColor(R.color.font_body_green);
        numberAdapter.setTextColorResource(R.color.font_body_gray_9b);
        numWheel.addChangingListener(changeLsn);
        // Values above maxVal are clamped to it; when a month with 30 days replaces one with 31, a
        // stored day of 31 is shown as 30, at index 29.
        val = val>maxVal?maxVal:val;
        numWheel.setCurrentItem(val-minVal);
        numWheel.setUnitStr(text);
        numWheel.setUnitTextSize(DensityUtils.dpToPx(context, 16.0F));
        numWheel.setUnitTextColor(context.getResources().getColor(R.color.font_body_gray_9b));
    }

    /**
     * Rebuilds the day wheel from 1 up to the day count that calendar reports for its current
     * month, such as 29 for February in a leap year, and then applies the theme to the rebuilt
     * wheel. It runs once at setup and again after every year or month change.
     */
    final void setupDayWheel()
    {
        setupNumberWheel(R.id.day_wheel, 1, calendar.getActualMaximum(Calendar.DATE), this.day, "日", new DayWheelListener(this));
        WheelVerticalView wheelView = (WheelVerticalView) rootView.findViewById(R.id.day_wheel);
        ThemeManager.applyTheme(context, wheelView);
    }

    /**
     * Looks up all three layouts, shows the one for type and hides the other two, then sets up
     * only that mode's wheels. With an unrecognized type, the layouts keep their visibility from
     * the layout file and no wheel is configured.
     */
    private void setupTypeVisibility()
    {
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llDate);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.llTime);
        sportLayout = (LinearLayout) rootView.findViewById(R.id.llSport);

        // 日期
        if (type == ItemPickerDialog.MODE_DATE) {
            sportLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);

            // The year wheel runs from 1930 to the current year and starts on the current year,
            // because year was just set from the clock.
            setupNumberWheel(R.id.year_wheel, 1930, year, year, "年", new YearWheelListener(this));
            setupNumberWheel(R.id.mon_wheel, 1, 12, month, "月", new MonthWheelListener(this));
            setupDayWheel();
        }

        // 时间
        if (type == ItemPickerDialog.MODE_TIME) {
            sportLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);

            setupNumberWheel(R.id.hours_wheel, 0, 23, hour, "时", new HourWheelListener(this));
            setupNumberWheel(R.id.mins_wheel, 0, 59, minute, "分", new MinuteWheelListener(this));
        }

        // 运动
        if (type == ItemPickerDialog.MODE_SPORT) {
            sportLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);

            // The 1 here and the initial sportIndex must change together; otherwise confirming
            // without scrolling reports a different item than the one shown.
            setupTextWheel(R.id.sport_wheel, 1, "", new SportWheelListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments must hold the mode under fragment_arg; if no arguments were set,
        // getArguments returns null and this line throws.
        Bundle bundle = getArguments();
        type = bundle.getInt("fragment_arg");

        rootView = inflater.inflate(R.layout.frg_hlth_select_item_value, container, false);

        // Defaults are set before the wheels are built, because each wheel preselects its value
        // from these fields.
        initDefaultValues();
        setupTypeVisibility();
        bindButtons();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The root view closes the picker on any touch that reaches it, while all_layout consumes
        // its own touches so that taps on the content do not close it.
        rootView.setOnTouchListener(new ActivityTouchListener(this));

        View allLayout = rootView.findViewById(R.id.all_layout);
        allLayout.setOnTouchListener(new OutsideTouchListener(this));
    }

    /**
     * Uses a local Calendar and leaves the calendar field untouched; month is stored 1-based, so
     * Calendar.MONTH 0 (January) becomes 1.
     */
    private void initDefaultValues()
    {
        // 初始化默认值
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Applies the theme to every wheel, including the ones inside layouts hidden for the current
     * mode.
     */
    @Override
    public void bindView2()
    {
        super.bindView2();

        WheelVerticalView wheelView = (WheelVerticalView) rootView.findViewById(R.id.day_wheel);
        ThemeManager.applyTheme(context, wheelView);
        wheelView = (WheelVerticalView) rootView.findViewById(R.id.year_wheel);
        ThemeManager.applyTheme(context, wheelView);
        wheelView = (WheelVerticalView) rootView.findViewById(R.id.mon_wheel);
        ThemeManager.applyTheme(context, wheelView);

        wheelView = (WheelVerticalView) rootView.findViewById(R.id.day_wheel);
        ThemeManager.applyTheme(context, wheelView);

        wheelView = (WheelVerticalView) rootView.findViewById(R.id.hours_wheel);
        ThemeManager.applyTheme(context, wheelView);
        wheelView = (WheelVerticalView) rootView.findViewById(R.id.mins_wheel);
        ThemeManager.applyTheme(context, wheelView);
        wheelView = (WheelVerticalView) rootView.findViewById(R.id.sport_wheel);
        ThemeManager.applyTheme(context, wheelView);
    }
}
