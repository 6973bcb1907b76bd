/*
 * Shows and edits a user's current weight, target weight and body-fat ratio, with the weights for
 * four BMI thresholds and two read-only seek bars. onCreateView inflates and binds the views and
 * creates the SlimWorker. onResume reloads the current user, applies the theme, reads the latest
 * records from WeightDao and BodyDataDao, fills the labels and registers a local broadcast
 * receiver, which onPause unregisters. The listener classes in this package share state through
 * package-private fields: the wheel listeners write integerPart, decimalPart and selectedValue,
 * and WeightClickListener reads them to save a weight or upload a target. Scale readings arrive as
 * a string array, are checked by isWellFormedMeasurement and are stored by submitWeight.
 */
package com.ralsadex.mhs.phone.slim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.device.HealthLevels;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;

import java.math.BigDecimal;

public class RecordWeightFragment extends PhoneFragment {

    private final static String TAG = "RecordeWeightFragment";

    /**
     * Package-private so that WeightClickListener can write the edited weight and target back into
     * these labels.
     */
    TextView nowWeightText, nextWeightText;

    private TextView changeWeightText, fatText;

    private View weightPanel, weightGapView, rereView, sButton, okButton, cancelButton, getDataButton, spareView, spareLayoutA,
            spareLayoutB;

    /**
     * WeightClickListener toggles these: inputPanel wraps the editor, weightPanelView holds the
     * weight wheels, and fatLayout holds the wheels used for the target weight.
     */
    View fatLayout, weightPanelView, inputPanel;

    /**
     * The wheel builders add the integer wheel to an add layout and the decimal wheel to the
     * matching picker layout.
     */
    LinearLayout weightAddLayout, weightPickerLayout, fatAddLayout, fatPickerLayout;

    private SeekBar weightSeekBar, fatSeekBar;

    private TextView labelOneText, labelTwoText, labelThreeText, bmiLowText, bmiNormalText, bmiHighText, bmiOverText, bmiStatusText, hintText,
            pointText;

    private View dividerOne, dividerTwo, dividerThree, dividerFour, weightLayout, statusView;

    private DisplayMetrics displayMetrics;

    private ImageView progressImage;

    /**
     * Current weight in kilograms, not tenths; loadMeasurements replaces it with the latest
     * WeightDao record whenever one exists.
     */
    float currentWeight;

    /**
     * BMI level from HealthLevels.getBmiLevel, set in loadMeasurements and again after a weight
     * edit in WeightClickListener.
     */
    int weightScore;

    private int fatGrade;

    /**
     * Latest stored fat ratio; it keeps its last value, 0 at first, when BodyDataDao has no
     * record.
     */
    private float fatRatio;

    private DataReceiver dataReceiver;

    /**
     * Last scale reading that passed isWellFormedMeasurement; a malformed broadcast leaves the
     * previous reading in place.
     */
    private String[] receivedData;

    /**
     * 外观方案的标志，绿色=true，红色=false
     */
    private boolean useGreenTheme = true;

    /**
     * 
     * 操作的标志位,1是体重，2是目标体重，3是体脂率
     */
    int editMode = 0;

    /**
     * 上次体重
     */
    float previousWeight = 0;

    /**
     * Value under edit in tenths, e.g. integerPart 60 and decimalPart 5 give 605; only the fat
     * wheel listeners write it, and it stays null until one of them fires.
     */
    Long selectedValue;

    /**
     * A new pair is built each time an edit panel opens; setWeightWheels and setFatWheels
     * dereference these, so the matching builder must run first.
     */
    private WheelVerticalView fatIntWheel, fatDecimalWheel, weightIntWheel, weightDecimalWheel;

    /**
     * Created with the instance, so it already exists when bindViews attaches it; one listener
     * serves every clickable view and branches on the view id.
     */
    private View.OnClickListener clickListener = new WeightClickListener( this );

    /**
     * 设置接口
     */
    private SlimWorker settingsApi;

    /**
     * 当前用户
     */
    UserInfo currentUser = null;

    /**
     * Integer part of the value under edit, shared by the weight and target wheel pairs; a wheel's
     * item index is this value minus 3.
     */
    int integerPart = 0;

    /**
     * Tenths digit of the value under edit, 0 to 9, matching the decimal wheel's item index.
     */
    int decimalPart = 0;

    /** 根节点容器 */
    private View rootView = null;

    /**
     * 广播接收者
     */
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // Only the scale data action is handled; onResume registers this receiver for that
            // single action.
            if(intent != null && "com.ralsadex.bluetooth.ZF_DATA".equals( intent.getAction() )) {
                String[] data = intent.getStringArrayExtra( "com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA" );
                // Malformed data is dropped, but the stored measurements are reloaded from the
                // DAOs either way.
                if(isWellFormedMeasurement( data )) {
                    receivedData = data;
                }
                loadMeasurements();
            }
        } // onReceive

    } // DataReceiver

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        pageName = AppConfig.PageIds.RECORD_WEIGHT;
        rootView = inflater.inflate( R.layout.frg_record_weight, container, false );
        // bindViews passes rootView to TitleBarHelper, so rootView must be assigned before this
        // call.
        bindViews( rootView );
        // 初始化经UI控件和接口控制器
        settingsApi = new SlimWorker( context );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // currentUser is dereferenced below without a null check, so getCurrentUser must return a
        // user here.
        currentUser = UserMgr.getCurrentUser( context );

        // weight is read in tenths: 653 gives 65.3. loadMeasurements below replaces this with
        // the latest stored weight when one exists.
        if(currentUser.weight != null) {
            currentWeight = currentUser.weight / 10f;
        }
        else {
            currentWeight = 0;
        }

        // The theme follows currentUser.male. The same flag later picks the 0 or 1 passed to
        // getBodyFatLevel.
        if(currentUser.male) {
            useGreenTheme = true;
        }
        else {
            useGreenTheme = false;
        }
        // Both branches style the same views; only the drawables and the colour resource differ.
        if(useGreenTheme) {
            /* 显示绿色主题 */
            getDataButton.setBackgroundResource( R.drawable.slc_first_gree_btn_bg );
            bmiStatusText.setBackgroundResource( R.drawable.man_here );
            pointText.setBackgroundResource( R.drawable.man_here );
            nowWeightText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            nextWeightText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            fatText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            labelOneText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            labelTwoText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            labelThreeText.setTextColor( getResources().getColor( R.color.c_1abc9c ) );
            dividerOne.setBackgroundColor( getResources().getColor( R.color.c_1abc9c ) );
            dividerTwo.setBackgroundColor( getResources().getColor( R.color.c_1abc9c ) );
            dividerThree.setBackgroundColor( getResources().getColor( R.color.c_1abc9c ) );
            dividerFour.setBackgroundColor( getResources().getColor( R.color.c_1abc9c ) );
        }
        else {
            /* 显示红色主题 */
            getDataButton.setBackgroundResource( R.drawable.slc_first_red_btn_bg );
            bmiStatusText.setBackgroundResource( R.drawable.bmi_status );
            pointText.setBackgroundResource( R.drawable.bmi_status );
            nowWeightText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            nextWeightText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            fatText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            labelOneText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            labelTwoText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            labelThreeText.setTextColor( getResources().getColor( R.color.c_f85e7e ) );
            dividerOne.setBackgroundColor( getResources().getColor( R.color.c_f85e7e ) );
            dividerTwo.setBackgroundColor( getResources().getColor( R.color.c_f85e7e ) );
            dividerThree.setBackgroundColor( getResources().getColor( R.color.c_f85e7e ) );
            dividerFour.setBackgroundColor( getResources().getColor( R.color.c_f85e7e ) );
        }

        // A null or empty targetWeight leaves nextWeightText as it was.
        if(currentUser.targetWeight == null || currentUser.targetWeight.equals( "" )) {

        }
        else {
            // The text is cut one character past the last '.', keeping a single decimal: "60.55"
            // shows "60.5".
            nextWeightText.setText( currentUser.targetWeight.substring( 0, currentUser.targetWeight.lastIndexOf( "." ) + 2 ) );
        }

        // Runs before showWeightChange and the weight label so that they use the stored latest and
        // previous weights rather than the profile value.
        loadMeasurements();

        refreshBmiRanges();

        showWeightChange( currentWeight );

        // The label shows currentWeight rounded half-up to one place, e.g. 65.25 shows 65.3.
        nowWeightText.setText( roundToOneDecimal( currentWeight ) + "" );
        // A new receiver is made on each resume; onPause unregisters the one held in the field, so
        // each registration has a matching unregister.
        dataReceiver = new DataReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( "com.ralsadex.bluetooth.ZF_DATA" );
        intentFilter.setPriority( 500 );
        LocalBroadcastManager.getInstance( getActivity() ).registerReceiver( dataReceiver, intentFilter );
    }

    /**
     * 刷新BMI相关数据
     */
    private void refreshBmiRanges() {
        // The labels show the weights at BMI 15, 18.5, 23.9 and 27.9. All are 0 when height is
        // null.
        bmiLowText.setText( bmiToWeight( 15 ) + "" );
        bmiNormalText.setText( bmiToWeight( 18.5f ) + "" );
        bmiHighText.setText( bmiToWeight( 23.9f ) + "" );
        bmiOverText.setText( bmiToWeight( 27.9f ) + "" );
    }

    /**
     * Each DAO getter is called once to test for a record and again to read it; a missing record
     * leaves the earlier field value. The levels are recomputed and the bars redrawn afterwards,
     * so they reflect whatever weight and ratio were loaded.
     */
    private void loadMeasurements() {
        if(BodyDataDao.getInstance( context ).getLatest() != null) {
            fatRatio = BodyDataDao.getInstance( context ).getLatest().fatRatio;
        }

        fatText.setText( fatRatio + "" );
        if(WeightDao.getInstance( context ).getLatest() != null) {
            currentWeight = WeightDao.getInstance( context ).getLatest().weight;
        }

        // The level call takes the weight as a string; 65.3f becomes "65.3".
        weightScore = HealthLevels.getBmiLevel( currentWeight + "", currentUser.height );
        // Age comes from the user's birthday, and the 0 or 1 follows useGreenTheme, which follows
        // currentUser.male.
        fatGrade = HealthLevels.getBodyFatLevel( fatRatio, useGreenTheme ? 0 : 1, AgeUtil.getAge( currentUser.birthday ) );

        if(WeightDao.getInstance( context ).getPrevious() != null) {
            previousWeight = WeightDao.getInstance( context ).getPrevious().weight;
        }

        updateWeightProgress();
    }

    /**
     * Nothing changes while previousWeight is 0, so the label keeps its text until a previous
     * record exists. A change of exactly 0 takes the decrease branch. For a loss, e.g. 64.0 after
     * 65.2, rounding gives -1.2 and the '-' is stripped so the message reads 1.2.
     */
    void showWeightChange( float currentWeight ) {
        if(previousWeight > 0) {
            float changedWeight = currentWeight - previousWeight;
            if(changedWeight > 0) {
                changeWeightText.setText( "比上次体重增加了" + roundToOneDecimal( changedWeight ) + "kg" );
            }
            else {
                String temp = "比上次体重减少了" + roundToOneDecimal( changedWeight ) + "kg";
                changeWeightText.setText( temp.replace( "-", "" ) );
            }

        }
    }

    /**
     * Looks up the views, fixes both seek bars to a 0 to 100 scale with user dragging disabled so
     * that only updateWeightProgress and submitWeight move them, and wires clicks to the shared
     * listener.
     */
    private void bindViews( View view ) {
        nowWeightText = (TextView)view.findViewById( R.id.nowWtxt );
        nextWeightText = (TextView)view.findViewById( R.id.nextWtxt );
        changeWeightText = (TextView)view.findViewById( R.id.changeWtxt );
        fatText = (TextView)view.findViewById( R.id.fattxt );
        statusView = view.findViewById( R.id.statusHere );
        weightPanel = view.findViewById( R.id.LinearLayout01 );
        inputPanel = view.findViewById( R.id.birthy_layout );
        okButton = view.findViewById( R.id.ok );
        cancelButton = view.findViewById( R.id.cancel );
        rereView = view.findViewById( R.id.rere );
        sButton = view.findViewById( R.id.sBtn );
        getDataButton = view.findViewById( R.id.getsBtn );
        labelOneText = (TextView)view.findViewById( R.id.t1 );
        labelTwoText = (TextView)view.findViewById( R.id.t2 );
        labelThreeText = (TextView)view.findViewById( R.id.t3 );
        bmiLowText = (TextView)view.findViewById( R.id.textView12 );
        bmiNormalText = (TextView)view.findViewById( R.id.textView13 );
        bmiHighText = (TextView)view.findViewById( R.id.textView14 );
        bmiOverText = (TextView)view.findViewById( R.id.textView144 );
        dividerOne = view.findViewById( R.id.view2 );
        dividerTwo = view.findViewById( R.id.view4 );
        dividerThree = view.findViewById( R.id.view02 );
        dividerFour = view.findViewById( R.id.view04 );
        bmiStatusText = (TextView)view.findViewById( R.id.TextView07 );
        pointText = (TextView)view.findViewById( R.id.tvPoint );
        weightSeekBar = (SeekBar)view.findViewById( R.id.seekbar_man1 );
        fatSeekBar = (SeekBar)view.findViewById( R.id.seekbar_man2 );
        weightSeekBar.setMax( 100 );
        fatSeekBar.setMax( 100 );
        weightSeekBar.setEnabled( false );
        fatSeekBar.setEnabled( false );

        nowWeightText.setOnClickListener( clickListener );

        nextWeightText.setOnClickListener( clickListener );

        okButton.setOnClickListener( clickListener );

        cancelButton.setOnClickListener( clickListener );

        fatText.setOnClickListener( clickListener );

        sButton.setOnClickListener( clickListener );

        getDataButton.setOnClickListener( clickListener );

        progressImage = (ImageView)view.findViewById( R.id.contralProsessImage );

        TitleBarHelper.setTitle( rootView, R.string.slim_weight_record );
        TitleBarHelper.setBackListener( view, new TitleBackListener( this ) );

        // 体重输入面板
        weightPanelView = view.findViewById( R.id.vWeightly );
        weightGapView = view.findViewById( R.id.vWeightPanelGap );
        weightLayout = (LinearLayout)view.findViewById( R.id.vWeightLayout );
        weightAddLayout = (LinearLayout)view.findViewById( R.id.vWeightALayout );
        weightPickerLayout = (LinearLayout)view.findViewById( R.id.vWeightPLayout );
        weightGapView.setOnClickListener( clickListener );

        // 稍微瘦一点面板
        fatLayout = view.findViewById( R.id.vfatLayout );
        fatAddLayout = (LinearLayout)view.findViewById( R.id.vfatALayout );
        fatPickerLayout = (LinearLayout)view.findViewById( R.id.vfatPLayout );

        TitleBarHelper.setTitle( rootView, R.string.slim_weight_record );
        TitleBarHelper.setBackListener( rootView, new ActivityCloseListener( this ) );
        TitleBarHelper.setRightButton( rootView, getResources().getDrawable( R.drawable.slc_apps_botton_weight_button ), new HealthUiOpenListener( this ) );
    }

    /**
     * A BMI of 50 or more only shows a toast and leaves the bar as it is. A BMI of 0 or less,
     * including a null height, puts the bar at 5. Otherwise each BMI band adds an offset (24,
     * 41, 59, 76, capped at 95), plus the weight's ratio to the band's upper bound times the band
     * width. With height 170 and 60 kg this gives 41 + (int)(60 / 69.1 * 18) = 56.
     */
    final void updateWeightProgress() {
        float bmi = 0;
        if(currentUser.height != null) {
            bmi = HealthLevels.calcBmi( currentWeight, currentUser.height );
        }

        if(bmi >= 50) {
            ToastUtils.show( context, "您设置的体重不符合规则" );
        }
        else if(bmi <= 0) {
            weightSeekBar.setProgress( 5 );
        }
        else {
            // At or below the BMI 15 weight the bar moves only when the scaled value reaches 5; a
            // smaller value leaves the earlier position.
            if(currentWeight <= bmiToWeight( 15 )) {
                int progress = (int)(currentWeight / bmiToWeight( 15 ) * 24);
                if(progress >= 5) {
                    weightSeekBar.setProgress( (int)(currentWeight / bmiToWeight( 15 ) * 24) );
                }
            }
            else if(currentWeight > bmiToWeight( 15 ) && currentWeight <= bmiToWeight( 18.5f )) {
                weightSeekBar.setProgress( 24 + (int)(currentWeight / bmiToWeight( 18.5f ) * 17) );
            }
            else if(currentWeight > bmiToWeight( 18.5f ) && currentWeight <= bmiToWeight( 23.9f )) {
                weightSeekBar.setProgress( 41 + (int)(currentWeight / bmiToWeight( 23.9f ) * 18) );
            }
            else if(currentWeight > bmiToWeight( 23.9f ) && currentWeight <= bmiToWeight( 27.9f )) {
                weightSeekBar.setProgress( 59 + (int)(currentWeight / bmiToWeight( 27.9f ) * 17) );
            }
            else if(currentWeight > bmiToWeight( 27.9f )) {
                if(80 + (int)(currentWeight / bmiToWeight( 27.9f ) * 20) < 95) {
                    weightSeekBar.setProgress( 76 + 24 * (int)(currentWeight / bmiToWeight( 27.9f )) );
                }
                else {
                    weightSeekBar.setProgress( 95 );
                }
            }

        }

        // The ratio is cut to an int before the 2/5 scaling, so 25.7 gives 25 * 2 / 5 = 10; ratios
        // outside the open range 1 to 40 put the bar at 5.
        if(fatRatio < 40 && fatRatio > 1) {
            fatSeekBar.setProgress( (int)fatRatio * 2 / 5 );
        }
        else {
            fatSeekBar.setProgress( 5 );
        }
    }

    /**
     * 对体重的比例设置的单独验证
     */
    final void submitWeight() {
        // Called after WeightClickListener has set currentWeight from the wheels.
        float bmi = HealthLevels.calcBmi( currentWeight, currentUser.height );
        // currentWeight is saved only for a BMI strictly between 0 and 50; 50 or more shows the
        // toast and 0 or less puts the bar at 5 without saving.
        if(bmi >= 50) {
            ToastUtils.show( context, "您设置的体重不符合规则" );
        }
        else if(bmi <= 0) {
            weightSeekBar.setProgress( 5 );
        }
        else {
            // 记录今日体重
            WeightDao.getInstance( getActivity() ).saveWeight( currentWeight );

        }

        if(fatRatio < 40 && fatRatio > 1) {
            fatSeekBar.setProgress( (int)fatRatio * 2 / 5 );
            // The reading is stored only when the fat ratio is in range and the last broadcast
            // array still parses. Entries 4 and 6 are parsed as trimmed ints and the rest as
            // floats, the same split that isWellFormedMeasurement checks, so the parse calls here
            // cannot fail on that array.
            if(receivedData != null && isWellFormedMeasurement( receivedData )) {
                BodyDataDao.getInstance( context ).saveBodyMetrics( Float.parseFloat( receivedData[0] ), Float.parseFloat( receivedData[2] ),
                        Float.parseFloat( receivedData[5] ), Float.parseFloat( receivedData[3] ), Float.parseFloat( receivedData[1] ),
                        Integer.parseInt( receivedData[6].trim() ), Integer.parseInt( receivedData[4].trim() ), Float.parseFloat( receivedData[7] ) );
            }
        }
        else {
            fatSeekBar.setProgress( 5 );
        }
    }

    /**
     * 检查设备数据的长度和数字格式
     */
    private static boolean isWellFormedMeasurement( String[] data ) {
        // At least eight entries are required; entries past the eighth are never read.
        if(data == null || data.length < 8) {
            return false;
        }
        try {
            for(int i = 0; i < 8; i++) {
                if(data[i] == null) {
                    return false;
                }
                // Entries 4 and 6 must be integers after trimming. The others must parse as finite
                // floats, so "NaN" and "Infinity" are rejected even though parseFloat accepts
                // them.
                if(i == 4 || i == 6) {
                    Integer.parseInt( data[i].trim() );
                }
                else {
                    float f = Float.parseFloat( data[i] );
                    if(Float.isNaN( f ) || Float.isInfinite( f )) {
                        return false;
                    }
                }
            }
        }
        catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * 根据BMI值计算体重
     */
    private float bmiToWeight( float bmi ) {
        // weight = bmi × height² / 10000, rounded to one decimal. bmi 23.9 with height 170
        // gives 69.071, which rounds to 69.1. A null height gives 0.
        float weight = currentUser.height != null ? bmi * (currentUser.height * currentUser.height) / 10000 : 0;
        return roundToOneDecimal( weight );
    }

    /**
     * 保留一个小数位
     */
    private float roundToOneDecimal( float value ) {
        // The float is widened to a double, and BigDecimal keeps that exact binary value before
        // rounding half-up to one place; 69.071 becomes 69.1.
        BigDecimal b = new BigDecimal( value );
        return b.setScale( 1, BigDecimal.ROUND_HALF_UP ).floatValue();
    }

    /**
     * 上传目标体重
     * 
     * @param weight
     */
    final void uploadTargetWeight( String weight ) {
        // A progress view is shown over R.id.rere; TargetWeightCallback hides it when the save
        // reports back.
        showProgress( getActivity(), R.id.rere, false );
        // The value is the string built from the wheels, e.g. "60.5", saved under the key
        // "targetWeight".
        settingsApi.saveSetting( "targetWeight", weight, new TargetWeightCallback( this ) );
    }

    /**
     * 滚轮的监听
     * 
     * @param intLayout
     * @param decimalLayout
     * @param isJin
     */
    void initFatWheels( LinearLayout intLayout, LinearLayout decimalLayout, boolean isJin ) {
        String[] values;
        // With isJin true there are 248 labels from 3 to 250 and the unit is kg; with false there
        // are 40 labels from 3 to 42 and the unit is %. Item i is labelled i + 3.
        if(isJin) {
            values = new String[248];
        }
        else {
            values = new String[40];
        }
        for(int i = 0; i < values.length; i++)
            values[i] = (i + 3) + "";
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        // set adapter
        ArrayWheelAdapter<String> numberAdapter = new ArrayWheelAdapter<String>( getActivity(), values );
        numberAdapter.setItemResource( R.layout.wheel_text_centered_1 );// set item layout
        numberAdapter.setItemTextResource( R.id.text );
        // wheel
        fatIntWheel = new WheelVerticalView( context );
        fatIntWheel.setmSelectionDivider( null );
        fatIntWheel.setLayoutParams( lp );
        fatIntWheel.setUnitTextSize( 38 );
        fatIntWheel.setUnitOffset( -20 );
        fatIntWheel.setUnitStr( "." );
        fatIntWheel.setUnitTextColor( android.graphics.Color.GRAY );

        fatIntWheel.setViewAdapter( numberAdapter );

        if(useGreenTheme) {
            numberAdapter.setTextColorResource( R.color.c_1abc9c );
        }
        else {
            numberAdapter.setTextColorResource( R.color.c_f85e7e );
        }

        // The integer wheel reports to FatIntegerWheelListener and the decimal wheel to
        // FatDecimalWheelListener; both write the shared integerPart and decimalPart.
        fatIntWheel.addChangingListener( new FatIntegerWheelListener( this ) );

        String[] firstValues = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        ArrayWheelAdapter<String> numberAdapter1 = new ArrayWheelAdapter<String>( context, firstValues );
        numberAdapter1.setItemResource( R.layout.wheel_text_centered_1 ); // set item layout
        numberAdapter1.setItemTextResource( R.id.text );
        // wheel
        fatDecimalWheel = new WheelVerticalView( context );
        fatDecimalWheel.setmSelectionDivider( null );
        fatDecimalWheel.setLayoutParams( lp1 );
        fatDecimalWheel.setUnitTextSize( 38 );
        fatDecimalWheel.setUnitOffset( -40 );
        if(isJin) {
            fatDecimalWheel.setUnitStr( "kg" );
        }
        else {
            fatDecimalWheel.setUnitStr( "%" );
        }
        if(useGreenTheme) {
            numberAdapter1.setTextColorResource( R.color.c_1abc9c );
        }
        else {
            numberAdapter1.setTextColorResource( R.color.c_f85e7e );
        }
        fatDecimalWheel.setUnitTextColor( android.graphics.Color.GRAY );
        fatDecimalWheel.setViewAdapter( numberAdapter1 );
        fatDecimalWheel.addChangingListener( new FatDecimalWheelListener( this ) );

        // The new wheels are added to the given layouts, and the fields keep a reference to this
        // newest pair.
        intLayout.addView( fatIntWheel );
        decimalLayout.addView( fatDecimalWheel );
    }

    /**
     * 创建体重的整数和小数滚轮
     * 
     * @param intLayout
     * @param decimalLayout
     * @param isJin
     */
    final void initWeightWheels( LinearLayout intLayout, LinearLayout decimalLayout, boolean isJin ) {
        // Builds the same labels, units and colours as initFatWheels, but these wheels report to
        // TargetIntegerListener and TargetDecimalListener.
        String[] values;
        if(isJin) {
            values = new String[248];
        }
        else {
            values = new String[40];
        }
        for(int i = 0; i < values.length; i++)
            values[i] = (i + 3) + "";
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        // set adapter
        ArrayWheelAdapter<String> numberAdapter = new ArrayWheelAdapter<String>( getActivity(), values );
        numberAdapter.setItemResource( R.layout.wheel_text_centered_1 );// set item layout
        numberAdapter.setItemTextResource( R.id.text );
        // wheel
        weightIntWheel = new WheelVerticalView( context );
        weightIntWheel.setmSelectionDivider( null );
        weightIntWheel.setLayoutParams( lp );
        weightIntWheel.setUnitTextSize( 38 );
        weightIntWheel.setUnitOffset( -20 );
        weightIntWheel.setUnitStr( "." );
        weightIntWheel.setUnitTextColor( android.graphics.Color.GRAY );

        weightIntWheel.setViewAdapter( numberAdapter );

        if(useGreenTheme) {
            numberAdapter.setTextColorResource( R.color.c_1abc9c );
        }
        else {
            numberAdapter.setTextColorResource( R.color.c_f85e7e );
        }
        weightIntWheel.addChangingListener( new TargetIntegerListener( this ) );

        String[] firstValues = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        ArrayWheelAdapter<String> numberAdapter1 = new ArrayWheelAdapter<String>( context, firstValues );
        numberAdapter1.setItemResource( R.layout.wheel_text_centered_1 ); // set item layout
        numberAdapter1.setItemTextResource( R.id.text );
        // wheel
        weightDecimalWheel = new WheelVerticalView( context );
        weightDecimalWheel.setmSelectionDivider( null );
        weightDecimalWheel.setLayoutParams( lp1 );
        weightDecimalWheel.setUnitTextSize( 38 );
        weightDecimalWheel.setUnitOffset( -40 );
        if(isJin) {
            weightDecimalWheel.setUnitStr( "kg" );
        }
        else {
            weightDecimalWheel.setUnitStr( "%" );
        }
        if(useGreenTheme) {
            numberAdapter1.setTextColorResource( R.color.c_1abc9c );
        }
        else {
            numberAdapter1.setTextColorResource( R.color.c_f85e7e );
        }
        weightDecimalWheel.setUnitTextColor( android.graphics.Color.GRAY );
        weightDecimalWheel.setViewAdapter( numberAdapter1 );

        weightDecimalWheel.addChangingListener( new TargetDecimalListener( this ) );

        intLayout.addView( weightIntWheel );
        decimalLayout.addView( weightDecimalWheel );
    }

    /**
     * 更新波轮显示时的当前体重
     * 
     * @param targetWeight
     */
    void setWeightWheels( Long targetWeight ) {
        // Splits a tenths value into wheel positions: 653 gives integerPart 65 at item 62 and
        // decimalPart 3. It also writes the shared integerPart and decimalPart directly. A null
        // value leaves both the wheels and the fields unchanged.
        if(targetWeight != null) {
            integerPart = (int)(targetWeight / 10);
            weightIntWheel.setCurrentItem( integerPart - 3 );
            decimalPart = (int)(targetWeight % 10);
            weightDecimalWheel.setCurrentItem( decimalPart );
        }
    }

    /**
     * Performs the same split on the fat wheels, which are used for the target weight: 605 puts
     * the integer wheel on item 57 (label 60) and the decimal wheel on digit 5.
     */
    void setFatWheels( Long fatWeight ) {
        if(fatWeight != null) {
            integerPart = (int)(fatWeight / 10);
            fatIntWheel.setCurrentItem( integerPart - 3 );
            decimalPart = (int)(fatWeight % 10);
            fatDecimalWheel.setCurrentItem( decimalPart );
        }
    }

    @Override
    public void onPause() {
        // The null check covers a pause that comes before any onResume has registered a receiver.
        if(dataReceiver != null) {
            LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( dataReceiver );
        }
        super.onPause();
    }

}
