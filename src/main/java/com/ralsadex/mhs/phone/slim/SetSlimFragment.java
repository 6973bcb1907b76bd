/*
 * Fragment for the slimming setup screen: it shows the user's current weight, birthday and height,
 * and offers init methods that build scroll wheels for height, weight and birth date, whose
 * listeners write the chosen values back into this fragment's package-visible fields. onCreateView
 * inflates the layout, points the tappable views at one shared PanelClickListener and creates the
 * SlimWorker. onResume reloads the user from UserMgr, picks the colour theme from the user's sex
 * and repaints the texts. Weights are long values in tenths of a kilogram and heights whole
 * centimetres, each with a fixed offset between wheel index and value. submitTargetWeight saves
 * the result, and SaveResultCallback closes the screen on success.
 */
package com.ralsadex.mhs.phone.slim;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;

import java.util.Calendar;
import java.util.Date;

/**
 * 减肥设置类
 *
 */
public class SetSlimFragment extends PhoneFragment {

    /**
     * Re-read from UserMgr in every onResume and read by refreshUi, so it is null until the
     * fragment first resumes.
     */
    UserInfo currentUser = null;
    private View rootView = null;
    private static final String TAG = "SetSlimFragment";
    private DisplayMetrics displayMetrics;
    private SlimValueListener valueListener;
    /**
     * Newest birth year, set by initBirthWheels to the current year minus one; the year wheel
     * starts at maxYear - 100, so index = year - maxYear + 100.
     */
    int maxYear;
    private int minYear;
    /**
     * Wheel view for year
     */
    private WheelVerticalView yearWheel;

    /**
     * Wheel view for month
     */
    private WheelVerticalView monthWheel;

    /**
     * Wheel view for day
     */
    private WheelVerticalView dayWheel;

    /**
     * Wheel view for height
     */
    private WheelVerticalView heightWheel;

    /**
     * Wheel view for weightA
     */
    private WheelVerticalView weightIntWheel;

    /**
     * Wheel view for weightP
     */
    private WheelVerticalView weightDecimalWheel;

    /**
     * Replaced on each initDayWheel call with one sized to the days of selectedYear and
     * selectedMonth.
     */
    private NumericWheelAdapter dayAdapter;

    private long timestamp;

    TextView currentWeightText;
    TextView birthText;
    TextView heightText;
    /**
     * Chosen target weight in tenths of a kilogram, e.g. 653 for 65.3 kg, rebuilt by
     * WeightIntegerListener and WeightDecimalListener; it stays null until one of those wheels
     * reports a change.
     */
    Long targetWeight;
    String birthDateStr;
    private ImageView processImage;
    private View resetView;
    private View submitBtn;

    View birthYearLayout;
    private View dividerTop;
    private View dividerBottom;
    View birthLayout;
    private SlimWorker targetWeightApi;
    
    /** 是否为绿色主题 */
    private boolean isGreenTheme = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        pageName = PageIds.SET_SLIM;

        rootView = inflater.inflate(R.layout.frg_set_slim, container, false);

        // rootView must be assigned before this call, because initViews reads the field, not its
        // parameter, for the title and the ok and cancel buttons.
        initViews(rootView);
        targetWeightApi = new SlimWorker(context);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        currentUser = UserMgr.getCurrentUser(context);
        // isGreenTheme is set before refreshUi because refreshUi picks every colour from it; the
        // wheel init methods read it too, at the moment they build their wheels.
        if (currentUser.male) {
        	isGreenTheme = true;
        } else {
        	isGreenTheme = false;
        }
        refreshUi();
    }


    /**
     * Looks up the views and sends taps on the three value texts, the submit button, ok, cancel
     * and the weight panel gap to the one clickListener, while the title bar back arrow gets a
     * CancelClickListener instead.
     */
    private void initViews(View rootView2) {
        currentWeightText = (TextView) rootView2.findViewById(R.id.nowWtxt);
        birthText = (TextView) rootView2.findViewById(R.id.birthTxt);
        heightText = (TextView) rootView2.findViewById(R.id.heighttxt);
        birthYearLayout = rootView2.findViewById(R.id.birthy_layout);
        birthLayout = rootView2.findViewById(R.id.birthy_layout1);
        resetView = rootView2.findViewById(R.id.reSetSlim);
        submitBtn = rootView2.findViewById(R.id.getsBtn);
        
        dividerTop = rootView2.findViewById(R.id.view02);
        dividerBottom = rootView2.findViewById(R.id.view04);

        // clickListener is declared further down with a field initializer; Java runs field
        // initializers during construction, so it is already set when this runs.
        currentWeightText.setOnClickListener(clickListener);
        birthText.setOnClickListener(clickListener);
        heightText.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);

        processImage = (ImageView)rootView2.findViewById(R.id.contralProsessImage);

        TitleBarHelper.setTitle(rootView, R.string.slim_setting);
        TitleBarHelper.setBackListener(rootView2, new CancelClickListener(this));
        
        rootView.findViewById(R.id.ok).setOnClickListener(clickListener);
        rootView.findViewById(R.id.cancel).setOnClickListener(clickListener);
        
        heightLayout = (LinearLayout) rootView2.findViewById(R.id.vHeightLayout);
        weightPanel = rootView2.findViewById(R.id.vWeightly);
        weightGapView = rootView2.findViewById(R.id.vWeightPanelGap);
        weightLayout = (LinearLayout) rootView2.findViewById(R.id.vWeightLayout);
        weightIntLayout = (LinearLayout) rootView2.findViewById(R.id.vWeightALayout);
        weightDecimalLayout = (LinearLayout) rootView2.findViewById(R.id.vWeightPLayout);
        
        weightGapView.setOnClickListener(clickListener);
    }
    /**
     * A single PanelClickListener instance is shared by all the clickable views wired in initViews
     * except the back arrow.
     */
    private View.OnClickListener clickListener=new PanelClickListener(this);
    /**
     * Start values until the wheels change them; initBirthWheels positions the year and month
     * wheels from these and initDayWheel the day wheel, so together they must form a valid date.
     */
    int selectedYear=2014;
    int selectedMonth=1;
    int selectedDay=1;
    int weightIndexHold=0;
    /**
     * 30 is the first height label, i.e. wheel index 0; HeightWheelListener keeps this in step
     * afterwards.
     */
    long selectedHeight = 30;
    /**
     * Whole kilograms and tenths from the two weight wheels; targetWeight is always rebuilt as
     * selectedWeightInt * 10 + selectedWeightDecimal.
     */
    int selectedWeightInt = 0;
    int selectedWeightDecimal = 0;

    LinearLayout heightLayout;
    private LinearLayout weightLayout;
    LinearLayout weightIntLayout;
    LinearLayout weightDecimalLayout;
    View weightPanel;
    private View weightSpacerView;
    private View weightGapView;
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * Builds the height wheel inside layout with 221 labels from 30 to 250, so item i shows i + 30
     * cm and HeightWheelListener adds the same 30 back. The divider and centre text colour come
     * from isGreenTheme as it stands when this runs.
     */
    void initHeightWheels(LinearLayout layout) {
        int weightLen=221;
        String[] weightArray=new String[weightLen];
        for(int i=0;i<weightArray.length;i++){
            weightArray[i]=(i+30)+"";
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ArrayWheelAdapter adapterForWeight=new ArrayWheelAdapter(getActivity(),weightArray);
        adapterForWeight.setItemResource(R.layout.wheel_text_centered_1);
        adapterForWeight.setItemTextResource(R.id.text);
        heightWheel=new WheelVerticalView(context);
        heightWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
        heightWheel.setLayoutParams(lp);
        heightWheel.setUnitTextSize(38);
        heightWheel.setUnitStr("cm");
        heightWheel.setUnitTextColor(Color.GRAY);
        heightWheel.setViewAdapter(adapterForWeight);
        if(isGreenTheme==true){
        // This divider replaces the one set a few lines above, so the theme colour is the one
        // shown.
        heightWheel.setmSelectionDivider(getResources().getDrawable(R.color.c_1abc9c));
        adapterForWeight.setCenterTextColor(R.color.c_1abc9c);
        }else{
        heightWheel.setmSelectionDivider(getResources().getDrawable(R.color.c_f85e7e));
        adapterForWeight.setCenterTextColor(R.color.c_f85e7e);	
        }
        heightWheel.addChangingListener(new HeightWheelListener( this));
        layout.addView(heightWheel);
    }

    /**
     * Turns centimetres into a wheel index by subtracting the first label, e.g. 170 cm selects
     * index 140; a null height leaves the wheel unchanged. heightWheel must already exist, so
     * initHeightWheels has to run first.
     */
    void setHeight(Long height) {
        if (height != null) {
        	int intValue = height.intValue();
        	heightWheel.setCurrentItem(intValue - 30);
        }
    }
    
    /**
     * Builds two wheels side by side: whole kilograms in ALayout with 248 labels from 3 to 250,
     * and tenths in PLayout with the digits 0 to 9. The integer wheel's unit is a dot and the
     * decimal wheel's is kg, so together they read like 65.3 kg.
     */
    void initWeightWheels(LinearLayout ALayout, LinearLayout PLayout) {
        int weightLenA = 248;
        String[] weightArrayA=new String[weightLenA];
        for(int i=0;i<weightArrayA.length;i++){
        	weightArrayA[i]=(i+3)+"";
        }

        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ArrayWheelAdapter adapterForWeightA=new ArrayWheelAdapter(context,weightArrayA);
        adapterForWeightA.setItemResource(R.layout.wheel_text_centered_1);
        adapterForWeightA.setItemTextResource(R.id.text);
        weightIntWheel=new WheelVerticalView(context);
        weightIntWheel.setmSelectionDivider(null);
        weightIntWheel.setLayoutParams(lp);
        weightIntWheel.setUnitTextSize(38);
        weightIntWheel.setUnitOffset(-20);
        weightIntWheel.setUnitStr(".");
        if (isGreenTheme == true) {
            adapterForWeightA.setCenterTextColor(R.color.c_1abc9c);
        } else {
            adapterForWeightA.setCenterTextColor(R.color.c_f85e7e);
        }
        weightIntWheel.setUnitTextColor(Color.GRAY);
        weightIntWheel.setViewAdapter(adapterForWeightA);
        // Both weight listeners rebuild targetWeight from the shared selectedWeightInt and
        // selectedWeightDecimal fields, so each needs the other's latest value.
        weightIntWheel.addChangingListener(new WeightIntegerListener( this));
        
        String[] weightArrayP = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ViewGroup.LayoutParams lpP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ArrayWheelAdapter adapterForWeightP = new ArrayWheelAdapter(context,weightArrayP);
        adapterForWeightP.setItemResource(R.layout.wheel_text_centered_1);
        adapterForWeightP.setItemTextResource(R.id.text);
        weightDecimalWheel = new WheelVerticalView(context);
        weightDecimalWheel.setmSelectionDivider(null);
        weightDecimalWheel.setLayoutParams(lpP);
        weightDecimalWheel.setUnitTextSize(38);
        weightDecimalWheel.setUnitOffset(-40);
        weightDecimalWheel.setUnitStr("kg");
        if (isGreenTheme==true) {
            adapterForWeightP.setCenterTextColor(R.color.c_1abc9c);
        } else {
            adapterForWeightP.setCenterTextColor(R.color.c_f85e7e);
        }
        weightDecimalWheel.setUnitTextColor(Color.GRAY);
        weightDecimalWheel.setViewAdapter(adapterForWeightP);
        weightDecimalWheel.addChangingListener(new WeightDecimalListener( this));

        ALayout.addView(weightIntWheel);
        PLayout.addView(weightDecimalWheel);
    }

    void setWeight(Long weight) {
        // weight is kept in units of 0.1 kg
        if (weight != null) {
            // Example: 653 gives 65 kg at integer index 62, since the first label is 3, and 3
            // tenths at decimal index 3; the wheels must already be built by initWeightWheels.
            selectedWeightInt = (int) (weight / 10);
            weightIntWheel.setCurrentItem(selectedWeightInt - 3);
            selectedWeightDecimal = (int) (weight % 10);
            weightDecimalWheel.setCurrentItem(selectedWeightDecimal);
        }
    }

    /**
     * Shows the birth-date panel, configures the year, month and day wheels found in the layout,
     * then positions them from selectedYear, selectedMonth and selectedDay.
     */
    final void initBirthWheels() {
    	birthYearLayout.setVisibility(View.VISIBLE);
    	dayWheel=(WheelVerticalView) rootView.findViewById(R.id.day_wheel);

        // One year before the current one; the year adapter below covers from 100 years under
        // maxYear up to maxYear + 1.
        maxYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        minYear = 1900;
        minYear = new Date().getYear() + 1900 - 120;

        yearWheel=(WheelVerticalView) rootView.findViewById(R.id.year_wheel);

        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(getActivity(), maxYear - 100, maxYear + 1,"%d");
        yearAdapter.setItemResource(R.layout.wheel_text_centered_2);
        yearAdapter.setItemTextResource(R.id.text);

        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setCenterTextColor(R.color.c_434343);
        yearAdapter.setTextColorResource(R.color.c_9b9b9b);
        yearWheel.setUnitStr(getActivity().getString(R.string.calendar_year));
        yearWheel.setUnitTextSize(DensityUtils.spToPx(getActivity(), 18.0F));
        yearWheel.setUnitOffset(-15);
        yearWheel.setUnitTextColor(Color.GRAY);
        ThemeManager.applyTheme(context, yearWheel);
        yearWheel.addChangingListener(new YearWheelListener(this));


        monthWheel=(WheelVerticalView) rootView.findViewById(R.id.month_wheel);

        // Month labels come from a string array resource; item k stands for month k + 1, hence the
        // subtraction of 1 below.
        final String[] monthArray= getActivity().getResources().getStringArray(
                R.array.month_index_array);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(getActivity(), monthArray);
        monthAdapter.setItemResource(R.layout.wheel_text_centered_4);
        monthAdapter.setItemTextResource(R.id.text);
        monthAdapter.setTextColorResource(R.color.c_9b9b9b);
        monthAdapter.setCenterTextColor(R.color.c_434343);
        monthWheel.setUnitStr(getActivity().getString(R.string.calendar_yue));
        monthWheel.setUnitTextSize(DensityUtils.spToPx(getActivity(), 18.0F));
        monthWheel.setUnitOffset(-15);
        monthWheel.setUnitTextColor(Color.GRAY);
        monthWheel.setViewAdapter(monthAdapter);
        ThemeManager.applyTheme(context, monthWheel);
        monthWheel.addChangingListener(new MonthWheelListener(this));

        // The year adapter starts at maxYear - 100, as in YearWheelListener.
        yearWheel.setCurrentItem(selectedYear - (maxYear - 100));
        yearAdapter.setSelectedIndex(selectedYear - (maxYear - 100));
        // selectedMonth is 1-based while wheel indexes are 0-based, so the default 1 lands on
        // index 0.
        monthWheel.setCurrentItem(selectedMonth - 1);
        monthAdapter.setSelectedIndex(selectedMonth - 1);
        

        // Runs last because it sizes the day range from selectedYear and selectedMonth and uses
        // dayWheel, which is looked up at the top.
        initDayWheel();
    }


    /**
     * Positions the three birth wheels from a string whose first three '-'-separated parts are
     * year, month and day. A null or empty string, or one with fewer than three parts, keeps the
     * defaults set just above. A part that is not an integer makes Integer.parseInt throw
     * NumberFormatException. The wheels come from initBirthWheels, which must run first.
     */
    final void setBirthDate(String birthDate) {
    	birthYear = 1970;
    	birthMonth = 1;
    	birthDay = 1;
    	if (!TextUtils.isEmpty(birthDate)) {
            final String[] dateItems = birthDate.split("-");
            if (dateItems.length >= 3) {
            	birthYear = Integer.parseInt(dateItems[0]);
            	birthMonth = Integer.parseInt(dateItems[1]);
            	birthDay = Integer.parseInt(dateItems[2]);
            }
        }

    	// Same mapping as initBirthWheels: a year 100 below maxYear is index 0 and maxYear itself
    	// is index 100; month and day are both 1-based, hence the minus 1.
    	yearWheel.setCurrentItem(birthYear - maxYear + 100);
    	monthWheel.setCurrentItem(birthMonth - 1);
    	dayWheel.setCurrentItem(birthDay - 1);
    }
    
    private void refreshUi() {
    	// Weight is stored in tenths of a kilogram, so 653 is shown as 65.3; birthday and height
    	// are shown as stored.
    	currentWeightText.setText("" + (float)currentUser.weight / 10.0f);
    	birthText.setText(currentUser.birthday);
    	heightText.setText("" + currentUser.height);
        ThemeManager.applyTheme(context, monthWheel);
        ThemeManager.applyTheme(context, yearWheel);
        ThemeManager.applyTheme(context, dayWheel);
        ThemeManager.applyTheme(context, heightWheel);

        //根据主题颜色设置背景
        if (isGreenTheme) {
        	currentWeightText.setTextColor(getResources().getColor(R.color.c_1abc9c));
        	birthText.setTextColor(getResources().getColor(R.color.c_1abc9c));
        	heightText.setTextColor(getResources().getColor(R.color.c_1abc9c));
        	submitBtn.setBackgroundResource(R.drawable.slc_first_gree_btn_bg);
        	dividerTop.setBackgroundColor(getResources().getColor(R.color.c_1abc9c));
        	dividerBottom.setBackgroundColor(getResources().getColor(R.color.c_1abc9c));
        } else {
        	currentWeightText.setTextColor(getResources().getColor(R.color.c_f85e7e));
        	birthText.setTextColor(getResources().getColor(R.color.c_f85e7e));
        	heightText.setTextColor(getResources().getColor(R.color.c_f85e7e));
        	submitBtn.setBackgroundResource(R.drawable.slc_first_red_btn_bg);
        	dividerTop.setBackgroundColor(getResources().getColor(R.color.c_f85e7e));
        	dividerBottom.setBackgroundColor(getResources().getColor(R.color.c_f85e7e));
        }
    }

    public void showDatePicker( SlimValueListener listener){
        valueListener=listener;
    }

 /**
  * Rebuilds the day adapter for the number of days in selectedMonth of selectedYear, then clamps
  * selectedDay to fit, e.g. day 31 after moving to a 30-day month becomes 30 at index 29.
  */
 final void initDayWheel(){
     Calendar calendar = Calendar.getInstance();
     // clear() drops the current date and time fields so only the year and month set next decide
     // the month length; Calendar months are 0-based, hence selectedMonth - 1.
     calendar.clear();
     calendar.set(selectedYear, selectedMonth - 1, 1);
     int maxDays = calendar.getActualMaximum(Calendar.DATE);

     dayAdapter = new NumericWheelAdapter(getActivity(),
             1, maxDays,"%d");
     dayAdapter.setItemResource(R.layout.wheel_text_centered_2);
     dayAdapter.setItemTextResource(R.id.text);
     dayAdapter.setCenterTextColor(R.color.c_434343);
     dayAdapter.setTextColorResource(R.color.c_9b9b9b);
     dayWheel.setUnitStr(getActivity().getString(R.string.calendar_ri));
     dayWheel.setUnitTextSize(DensityUtils.spToPx(getActivity(), 18.0F));
     dayWheel.setUnitOffset(-15);
     dayWheel.setUnitTextColor(Color.GRAY);
     dayWheel.setViewAdapter(dayAdapter);
     ThemeManager.applyTheme(context, dayWheel);
     dayWheel.addChangingListener(new DayWheelListener( this));
     dayWheel.addScrollingListener(new WheelScrollListener( this));
     if(selectedDay>maxDays){
         selectedDay=maxDays;
     }
     dayWheel.setCurrentItem(selectedDay - 1);
     dayAdapter.setSelectedIndex(selectedDay - 1);
 }

    /**
     * Shows a progress indicator on R.id.reSetSlim and saves value under the key targetWeight;
     * SaveResultCallback hides the indicator when the save answers.
     */
    final void submitTargetWeight(String value) {
        showProgress(getActivity(), R.id.reSetSlim,false);
        targetWeightApi.saveSetting("targetWeight",value,new SaveResultCallback( this));
    }

    // 标准体重: 22 * 身高(米)的平方
    public static String standardWeightFromHeight(Long height){
         // Height is in centimetres: h * h * 0.00001 * 22 * 10 equals 22 * (h / 100)^2, so 170
         // gives about 63.58 kg, returned as the double's string form. Unboxing a null height
         // throws NullPointerException.
         return (height * height * 0.00001 * 22 * 10)+"";
    }

    /**
     * Receives one chosen value as a long; showDatePicker stores an instance in valueListener.
     */
    public static interface SlimValueListener{
        public void onValueChanged(long value);
    }
}
