/*
 * Renders the settings screen for the walking feature: it inflates the layout, builds wheel
 * pickers for height, weight and birth date, and wires the sickness, step-counting and
 * sedentary-reminder controls. On every resume it refills all of them from the current user and
 * that user's WalkConfig. Package-level listener classes hold the fragment and write into its
 * package-private fields, which keeps birthYear, birthMonth, birthDay, weightInt, weightDecimal,
 * weight and birthDate current as the wheels turn. Switch changes are saved at once: the step flag
 * goes to the "health_tools_config" preference store and the sedentary flag to the saved user.
 * Views must be bound in onCreateView before loadUserConfig runs in onResume.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.messaging.ConfigLoader;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.SegmentedRadioGroup;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Date;

public class WalkConfigFragment extends PhoneFragment {

	private static final String TAG = "DrinkingConfigFragment";
	
	    // 性别
	    private RadioGroup sexGroup;
	    private RadioButton maleRadio;
	    private RadioButton femaleRadio;
	    
	    // 生日
	    TextView ageText;
	    private View birthButton;
	    private View ageCancelButton;
	    private View ageOkButton;
	    View agePanel;
	    private LinearLayout ageYearLayout;
	    private LinearLayout ageMonthLayout;
	    private LinearLayout ageDayLayout;
	    
	    // 体重
	    TextView weightText;
	    private View weightButton;
	    private View weightCancelButton;
	    private View weightOkButton;
	    View weightPanel;
	    private LinearLayout weightLayout;
	    private LinearLayout weightIntLayout;
	    private LinearLayout weightDecimalLayout;
	    
	    // 身高
	    TextView heightText;
	    private View heightButton;
	    private View heightCancelButton;
	    private View heightOkButton;
	    View heightPanel;
	    private LinearLayout heightLayout;
	    
	    private WheelVerticalView heightWheel;
	    private WheelVerticalView birthYearWheel;
	    private WheelVerticalView birthMonthWheel;
	    private WheelVerticalView birthDayWheel;
	    private WheelVerticalView weightIntWheel;
	    private WheelVerticalView weightDecimalWheel;
	    
	    // 其它信息
	    int birthYear = 0;
	    int birthMonth = 0;
	    int birthDay = 0;
	    /**
	     * First year shown on the birth-year wheel; a year maps to the wheel index year minus this
	     * value. It is set in initBirthWheels, which must run before setBirthDate.
	     */
	    int birthYearStart;
	    int weightInt = 0;
	    /**
	     * Tenths digit of the weight, from 0 to 9; together with weightInt it forms weight in
	     * tenths of a kilogram.
	     */
	    int weightDecimal = 0;
	    
	    private boolean male = true;
	    /**
	     * Weight in tenths of a kilogram, so 655 means 65.5 kg; null when the user has no stored
	     * weight.
	     */
	    Long weight;
	    /**
	     * Height in centimetres; 30 is the first value on the height wheel, at index 0.
	     */
	    long height = 30;
	    /**
	     * Birth date as year-month-day text with zero-padded month and day, rebuilt by the month
	     * and day wheel listeners.
	     */
	    String birthDate;
	    
	    // 相关目标显示
	    private TextView stepTargetText = null;
	    private TextView sleepTargetText = null;
	    Switch sedentarySwitch = null;
	    private Switch stepSwitch = null;
	    
	    /**
	     * Walk settings for the user, loaded in loadUserConfig; it supplies the season and sick
	     * values written to preferences and feeds the target calculations.
	     */
	    WalkConfig walkConfig = null;
	    
	    /**
	     * StepSwitchListener shows this container only when step counting is switched on and a
	     * user is logged in.
	     */
	    View uploadLayout = null;
	    private View uploadButton1;
	    private View uploadButton2;
	    private TextView uploadText1;
	    private TextView uploadText2;
	    ImageView uploadImage1;
	    
	    private View saveButton;
	    private SegmentedRadioGroup segmentGroup = null;
	    
	    private ConfigListener listener = null;
	    
	    /**
	     * Callbacks for a host that is told of a changed or cancelled configuration;
	     * setConfigListener stores one instance, replacing any earlier one.
	     */
	    public interface ConfigListener {
	    	
	    	void onConfigChanged();
	    	
	    	void onConfigCancelled();
	    }
	    
	    public void setConfigListener(ConfigListener l){
	    	listener = l;
	    }
	    
		
		@Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
        
        /**
         * 数据装载器
         */
        ConfigLoader loader = null;
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    		pageName = PageIds.walkConfig;
    		
    		View root = inflater.inflate(R.layout.frg_apps_walk_config, container, false);
    		
            // 阻止外部层触摸
    		root.setOnTouchListener(new ConsumeTouchListener(this));
    		root.findViewById(R.id.all_layout).setOnTouchListener(new ConsumeTouchListener2(this));

            // bindViews must run first because it looks up sedentarySwitch and stepSwitch, which
            // the next two calls dereference.
            bindViews(root);
            bindSedentaryListener(root);
            bindStepListener(root);
            
            // Binds only to a service that is already running, so opening this screen never starts
            // the step service by itself; the connection object is built either way.
            WalkServiceConnection connection = new WalkServiceConnection(this);
            if(WalkService.isServiceRunning(context)){
            	Intent serviceIntent = new Intent(context, WalkService.class);
            	context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            }
    		
    		return root;
        }
        
        /**
         * Reads the current user, loads that user's WalkConfig, then pushes each stored value into
         * the views. Because the switch listeners are already attached, a setChecked that changes
         * a switch's state also fires them: StepSwitchListener rewrites the step flag and starts
         * or stops the service, and SedentaryCheckListener saves the user again.
         */
        private void loadUserConfig() {
			// 获取当前用户配置
        	user = UserMgr.getCurrentUser(context);
			
        	walkConfig = WalkConfig.load(getActivity(), user);

			// 性别设置
			male = user.male;
			setSexChecked(male);
			
			// 高度设置
			height = user.height;
			setHeight(height);
			
			birthDate = user.birthday;
			setBirthDate(birthDate);
			
			weight = user.weight;
			setWeight(weight);
			
			// 久坐提醒开关
			boolean sedentary = user.sedentaryReminder;

			// 判读计步开关是否开启
			PreferenceStore pf = PreferenceStore.getInstance(context, "health_tools_config");
			// A missing flag defaults to 0x01, so step counting counts as on until it is first
			// saved.
			int needStep = pf.getInt("key_step_switch", 0x01);
			stepSwitch.setChecked(needStep == 1);
			
			// 设置久坐开关状态
			sedentarySwitch.setChecked(sedentary);
			
			// 计步关闭时，不能开启久坐功能
			if (needStep == 1) {
				sedentarySwitch.setEnabled(true);
			} else {
				// When step counting is off, the sedentary switch is forced off and disabled even
				// if the user had it on; that unchecking fires SedentaryCheckListener, which saves
				// the reminder as off.
				sedentarySwitch.setEnabled(false);
				sedentarySwitch.setChecked(false);
			}
			
			// 生病状态显示
			segmentGroup.check(walkConfig.sick == 0 ? R.id.button_sick0: R.id.button_sick1);
			
			// 显示了相关目标
			refreshTargets();
			
        }
        
        /**
         * 自身用户获取
         */
        UserInfo user = null;

		/**
		 * One shared click handler for the height, weight, birth, upload and save buttons. It is
		 * created by the field initializer, before bindViews attaches it.
		 */
		private View.OnClickListener clickListener = new ProfileFormClickListener(this);
		
        /**
         * 当需要保存时，需要做的保存操作及通知
         */
		final void saveAndNotify() {
			// Saves season, sick and the step flag together, starts or stops the walk service to
			// match the step switch, then sends ACTION_WALK_CONFIG_CHANGED as a local broadcast.
			// It covers what applyStepSwitch does, plus the season and sick values and the
			// broadcast.
			boolean enabled = stepSwitch.isChecked();
			
			// 核查到的最新的一个开关状态，写入配置文件
			PreferenceStore pf = PreferenceStore.getInstance(context, "health_tools_config");
			pf.putInt("key_season", walkConfig.season);
			pf.putInt("key_sick", walkConfig.sick);
			// Stored as 1 or 0; loadUserConfig treats only 1 as on.
			int flag = enabled ? 0x01 : 0x00;
			pf.putInt("key_step_switch", flag);

			if (enabled) {
				WalkService.startIfEnabled(context);
			} else {
				WalkService.stopWalkService(context);
			}

			// 发射广播
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED"));
		}

        /**
         * Copies the sedentary switch into the user, passes the user through walkConfig.saveTo,
         * stores the result as the current user and then writes the configuration. It does nothing
         * until loadUserConfig has set user and the switch is bound.
         */
        final void saveSedentarySwitch() {
            if (sedentarySwitch != null && user != null) {
                boolean sedentary = sedentarySwitch.isChecked();
                user.sedentaryReminder = sedentary;
                UserMgr.setCurrentUser(walkConfig.saveTo(user));
                UserMgr.saveConfigure(context);
            }
            
        }

		/**
		 * 保存计步开关，并启动或停止计步服务
		 */
		final void applyStepSwitch() {
			// Reads the switch rather than taking a parameter, so it must run after the switch
			// state has changed, as it does in StepSwitchListener. Only the step flag is written;
			// season and sick are left to saveAndNotify and saveSickState, and no broadcast is
			// sent.
			boolean enabled = stepSwitch.isChecked();

			PreferenceStore pf = PreferenceStore.getInstance(context, "health_tools_config");
			int flag = enabled ? 0x01 : 0x00;
			pf.putInt("key_step_switch", flag);

			if (enabled) {
				WalkService.startIfEnabled(context);
			} else {
				WalkService.stopWalkService(context);
			}
		}

		/**
		 * Writes only the sick value from walkConfig, so the caller must update walkConfig.sick
		 * first.
		 */
		final void saveSickState() {
			PreferenceStore pf = PreferenceStore.getInstance(context, "health_tools_config");
			pf.putInt("key_sick", walkConfig.sick);
		}

        /**
         *
         * @param root view里的根视图
         */
        private void bindViews(View root) {

        	// Finds every view in root, attaches the listeners and builds the wheels; the three
        	// picker panels start hidden.
        	TitleBarHelper.setTitle(root, R.string.walk_settings);
        	TitleBarHelper.setLeftButton(root, new ActionClickListener(this));
        	// The right title button is added only when the named class can be loaded; a
        	// ClassNotFoundException or any other exception is swallowed, and the screen then has
        	// no right button.
        	try {
        		if (Class.forName("com.ralsadex.mhs.phone.user.ui.dp") != null ) {
        			TitleBarHelper.setRightButton(root, R.drawable.ic_daily_person, new OpenUserClickListener(this));
        		}
			} catch (Exception e) {

			}
        	
        	// 性别设置
            sexGroup = (RadioGroup) root.findViewById(R.id.vSexGroup);
            maleRadio = (RadioButton) root.findViewById(R.id.vMale);
            femaleRadio = (RadioButton) root.findViewById(R.id.vFemale);

        	heightText = (TextView) root.findViewById(R.id.vHeightText);
            heightButton = root.findViewById(R.id.vHeightBtn);
            heightButton.setOnClickListener(clickListener);
            heightCancelButton = root.findViewById(R.id.vHCancel);
            heightCancelButton.setOnClickListener(clickListener);
            heightOkButton = root.findViewById(R.id.vHOk);
            heightOkButton.setOnClickListener(clickListener);
            heightPanel = root.findViewById(R.id.vHeightPanel);
            heightPanel.setVisibility(View.GONE);
            heightLayout = (LinearLayout) root.findViewById(R.id.vHeightLayout);
            // The wheels are built here, so setHeight, setWeight and setBirthDate, which
            // loadUserConfig calls later, find them non-null.
            initHeightWheel(heightLayout);
            
            weightText = (TextView) root.findViewById(R.id.vWeightText);
            weightButton = root.findViewById(R.id.vWeightBtn);
            weightButton.setOnClickListener(clickListener);
            weightCancelButton = root.findViewById(R.id.vWCancel);
            weightCancelButton.setOnClickListener(clickListener);
            weightOkButton = root.findViewById(R.id.vWOk);
            weightOkButton.setOnClickListener(clickListener);
            weightPanel = root.findViewById(R.id.vWeightPanel);
            weightPanel.setVisibility(View.GONE);
            weightLayout = (LinearLayout) root.findViewById(R.id.vWeightLayout);
            weightIntLayout = (LinearLayout) root.findViewById(R.id.vWeightALayout);
            weightDecimalLayout = (LinearLayout) root.findViewById(R.id.vWeightPLayout);
            initWeightWheels(weightIntLayout, weightDecimalLayout);

            ageText = (TextView) root.findViewById(R.id.vAgeText);
            birthButton = root.findViewById(R.id.vBirthBtn);
            birthButton.setOnClickListener(clickListener);
            ageCancelButton = root.findViewById(R.id.vACancel);
            ageCancelButton.setOnClickListener(clickListener);
            ageOkButton = root.findViewById(R.id.vAOk);
            ageOkButton.setOnClickListener(clickListener);
            agePanel = root.findViewById(R.id.vAgePanel);
            agePanel.setVisibility(View.GONE);
            ageYearLayout = (LinearLayout) root.findViewById(R.id.vAgeYearLayout);
            ageMonthLayout = (LinearLayout) root.findViewById(R.id.vAgeMonthLayout);
            ageDayLayout = (LinearLayout) root.findViewById(R.id.vAgeDayLayout);
            initBirthWheels(ageYearLayout, ageMonthLayout, ageDayLayout);
            
            // 生病操作开关
            segmentGroup = (SegmentedRadioGroup) root.findViewById(R.id.sick_segment_text);
            segmentGroup.setOnCheckedChangeListener(new SickRadioListener(this));
			
			// 目标显示
            stepTargetText = (TextView) root.findViewById(R.id.vTargetStep);
            sleepTargetText = (TextView) root.findViewById(R.id.vTargetSleep);
			
            stepSwitch = (Switch) root.findViewById(R.id.stepSwitch);
            
            uploadLayout = root.findViewById(R.id.vUploadLayout);
            uploadButton1 = root.findViewById(R.id.vUpI1);
            uploadButton1.setOnClickListener(clickListener);
            uploadImage1 = (ImageView) root.findViewById(R.id.vUpIV1);
            uploadText1 = (TextView) root.findViewById(R.id.vUpTV1);
            
            uploadButton2 = root.findViewById(R.id.vUpI2);
            uploadButton2.setOnClickListener(clickListener);
            uploadText2 = (TextView) root.findViewById(R.id.vUpTV2);
            
            sedentarySwitch = (Switch) root.findViewById(R.id.vAppSedentary);
			
            saveButton = root.findViewById(R.id.vSaveBtn);
            saveButton.setOnClickListener(clickListener);
        }
        
        
        /**
         * Selects exactly one of the two radio buttons; a fresh GenderRadioListener replaces the
         * removed one, so each call leaves one listener attached.
         */
        private void setSexChecked(boolean male) {
        	
            sexGroup.setOnCheckedChangeListener(null); // 去掉监听，防止调用该监听方法
            if(male){
            	maleRadio.setChecked(true);
            	femaleRadio.setChecked(false);
            } else{
            	maleRadio.setChecked(false);
            	femaleRadio.setChecked(true);
            }
            sexGroup.setOnCheckedChangeListener(new GenderRadioListener(this)); // 重新设置监听
		}
        

        /**
         * Builds a 221-item wheel labelled 30 to 250 cm, so the item index equals height minus 30;
         * changes go to HeightWheelListener.
         */
        private void initHeightWheel(LinearLayout layout){
	        // 初始化身高滚轮控件  
        	String[] heightArray = new String[221];
	        for(int i = 0; i < heightArray.length; i++){
	        	heightArray[i] = "" + (i + 30);
	        }
	        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
	        ArrayWheelAdapter<String> viewAdapter=new ArrayWheelAdapter<String>(getActivity(), heightArray);  
	        viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
	        viewAdapter.setItemTextResource(R.id.text);
	        // 纵向滚轮  
	        heightWheel = new WheelVerticalView(context);  
	        heightWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
	        heightWheel.setLayoutParams(lp);  
	        heightWheel.setUnitTextSize(38);
	        heightWheel.setUnitStr("cm");
	        heightWheel.setUnitTextColor(Color.GRAY);
	        heightWheel.setViewAdapter(viewAdapter);  
	        heightWheel.addChangingListener(new HeightWheelListener(this));
	        layout.addView(heightWheel);
        }

        private void setHeight(Long height){
        	// A non-null height h selects index h - 30, so 170 cm selects 140. The label reads the
        	// height field rather than the parameter; they match because loadUserConfig assigns
        	// the field just before the call. Null selects index 140, which is 170 cm.
        	if(height != null){
        		int h = height.intValue();
	        	heightWheel.setCurrentItem(h - 30);
	        	heightText.setText(this.height + "cm");
        	} else{
	        	heightWheel.setCurrentItem(140);
        		ageText.setText("\u672a\u586b\u5199");
        	}
        }
        
        private void initBirthWheels(LinearLayout year, LinearLayout month, LinearLayout day){
            // 生日初始化
        	
            String[] years;
            // Date.getYear counts from 1900, so adding 1900 gives the current calendar year Y, and
            // the wheel then lists the 120 years from Y-120 to Y-1.
            birthYearStart = (new Date().getYear() + 1900) - 120; // 最大生日限制

            years = new String[120];
            for (int y = 0; y <years.length; y++) {
            	years[y] = ""+ (birthYearStart + y);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
            ArrayWheelAdapter<String> viewAdapter=new ArrayWheelAdapter<String>(getActivity(), years);  
            viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
            viewAdapter.setItemTextResource(R.id.text);
            // 纵向滚轮  
            birthYearWheel = new WheelVerticalView(context);  
            birthYearWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
            birthYearWheel.setLayoutParams(lp);  
            birthYearWheel.setUnitTextSize(38);
            birthYearWheel.setUnitStr(getString(R.string.year));
            birthYearWheel.setUnitTextColor(Color.GRAY);
            birthYearWheel.setViewAdapter(viewAdapter);  
            birthYearWheel.addChangingListener(new DateWheelListener(this));

            // Month item index i means month i + 1; BirthMonthListener applies that offset.
            String[] months = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
            lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
            viewAdapter=new ArrayWheelAdapter<String>(getActivity(), months);  
            viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
            viewAdapter.setItemTextResource(R.id.text);
            // 纵向滚轮  
            birthMonthWheel = new WheelVerticalView(context);  
            birthMonthWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
            birthMonthWheel.setLayoutParams(lp);  
            birthMonthWheel.setUnitTextSize(38);
            birthMonthWheel.setUnitStr(getString(R.string.month));
            birthMonthWheel.setUnitTextColor(Color.GRAY);
            birthMonthWheel.setViewAdapter(viewAdapter);  
            birthMonthWheel.addChangingListener(new BirthMonthListener(this));

            // The wheel has 31 days whatever the month; index d means day d + 1, matching
            // BirthDayListener.
            String[] days = new String[31];
            for (int d = 0; d <days.length; d++) {
            	days[d] = ""+ (d + 1);
            }
            lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
            viewAdapter=new ArrayWheelAdapter<String>(getActivity(), days);  
            viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
            viewAdapter.setItemTextResource(R.id.text);
            // 纵向滚轮  
            birthDayWheel = new WheelVerticalView(context);  
            birthDayWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
            birthDayWheel.setLayoutParams(lp);  
            birthDayWheel.setUnitTextSize(38);
            birthDayWheel.setUnitStr(getString(R.string.day));
            birthDayWheel.setUnitTextColor(Color.GRAY);
            birthDayWheel.setViewAdapter(viewAdapter);  
            birthDayWheel.addChangingListener(new BirthDayListener(this));
        }
        
        /**
         * Splits a year-month-day string on '-' and defaults to 1970, 1 and 1 when the text is
         * empty or has fewer than three parts; a non-numeric part makes Integer.parseInt throw
         * NumberFormatException. Each wheel gets the value minus its first value, so month 3
         * selects index 2.
         */
        private void setBirthDate(String birthdate){
        	
        	birthYear = 1970;
        	birthMonth = 1;
        	birthDay = 1;
        	
        	if(!TextUtils.isEmpty(birthdate)){
        		String[] date = birthdate.split("-");
	        	if(date.length >= 3){
	        		birthYear = Integer.parseInt(date[0]);
		        	birthMonth = Integer.parseInt(date[1]);
		        	birthDay = Integer.parseInt(date[2]);
	        	}
	        	
        	}
        	
	        birthYearWheel.setCurrentItem(birthYear - birthYearStart);
	        birthMonthWheel.setCurrentItem(birthMonth - 1);
	        birthDayWheel.setCurrentItem(birthDay - 1);

        	// The label shows the stored string as it is, not the parsed parts, and a fixed string
        	// when nothing was stored.
        	if(TextUtils.isEmpty(birthdate)){
        		ageText.setText("\u672a\u586b\u5199");
        	}else{
        		ageText.setText(birthdate);
        	}
        }
        
        /**
         * The integer wheel has 248 items labelled 3 to 250, so its index is kilograms minus 3,
         * and the decimal wheel has 10 items from 0 to 9. The "." and "kg" unit labels make the
         * pair read like 65.5 kg, and the listener on each wheel recomputes weight from both
         * parts.
         */
        private void initWeightWheels(LinearLayout integer, LinearLayout decimal){
            // 初始化体重整数部分
            String[] arrayInteger = new String[248];
            for (int y = 0; y <arrayInteger.length; y++) {
            	arrayInteger[y] = ""+ (3 + y);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
            ArrayWheelAdapter<String> viewAdapter=new ArrayWheelAdapter<String>(getActivity(), arrayInteger);  
            viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
            viewAdapter.setItemTextResource(R.id.text);
            // 纵向滚轮  
            weightIntWheel = new WheelVerticalView(context);  
            weightIntWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
            weightIntWheel.setLayoutParams(lp);  
            weightIntWheel.setUnitTextSize(38);
            weightIntWheel.setUnitOffset(-20);
            weightIntWheel.setUnitStr(".");
            weightIntWheel.setUnitTextColor(Color.GRAY);
            weightIntWheel.setViewAdapter(viewAdapter);  
            weightIntWheel.addChangingListener(new WeightIntegerListener(this));

            String[] decimals = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
            viewAdapter=new ArrayWheelAdapter<String>(getActivity(), decimals);  
            viewAdapter.setItemResource(R.layout.wheel_text_centered_1);
            viewAdapter.setItemTextResource(R.id.text);
            // 纵向滚轮  
            weightDecimalWheel = new WheelVerticalView(context);  
            weightDecimalWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
            weightDecimalWheel.setLayoutParams(lp);  
            weightDecimalWheel.setUnitTextSize(38);
            weightDecimalWheel.setUnitOffset(-40);
            weightDecimalWheel.setUnitStr("kg");
            weightDecimalWheel.setUnitTextColor(Color.GRAY);
            weightDecimalWheel.setViewAdapter(viewAdapter);  
            weightDecimalWheel.addChangingListener(new WeightDecimalListener(this));
            
            integer.addView(weightIntWheel);
            decimal.addView(weightDecimalWheel);
        }
        
        private void setWeight(Long weight){
        	
        	if(weight != null){
		        // Weight is in tenths of a kilogram: 655 gives weightInt 65 at index 62 and
		        // weightDecimal 5, shown as 65.5kg.
		        weightInt = (int) (weight / 10);
		        weightIntWheel.setCurrentItem(weightInt - 3);
		        
		        weightDecimal = (int) (weight % 10);
		        weightDecimalWheel.setCurrentItem(weightDecimal);
		        
		        weightText.setText(weightInt + "." + weightDecimal + "kg");
        	}else{
        		// Without a stored weight the wheels rest on 50.5 kg while the label shows a fixed
        		// string; the weight field is not touched here.
        		weightInt = 50;
        		weightIntWheel.setCurrentItem(weightInt - 3);
        		
        		weightDecimal = 5;
        		weightDecimalWheel.setCurrentItem(weightDecimal);

        		weightText.setText("\u672a\u586b\u5199");
        	}

        }
		
		/**
         * 刷新相关目标，
         */
        final void refreshTargets(){
        	// Shows the step target from walkConfig. The second text shows the remind interval
        	// converted from milliseconds to hours and rounded half up to one decimal, so
        	// 5,400,000 ms gives 1.5. The interval text is set only when the step text exists too.
        	if (stepTargetText != null) {
        		int target = CommonUtils.getTargetStepCountFromConfig(walkConfig);
        		stepTargetText.setText(target + "");
        		if (sleepTargetText != null) {
					double standard = CommonUtils.getRemindIntervalFromConfig(walkConfig);
					double value = standard / (60 * 60 * 1000);
	        		BigDecimal b = new BigDecimal(value);
					float v1 =b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
	        		sleepTargetText.setText(v1 + "");
				}
        		
        	}
        }
        
        /**
         * Wraps the whole string in one TextAppearanceSpan built from styleResId;
         * SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end take the same style.
         */
        private Spannable createStyledText(String s, int styleResId) {
        	SpannableString span = new SpannableString(s);
        	span.setSpan(new TextAppearanceSpan(getActivity(),  styleResId), 0, s.length(),  
        			Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	return span;
        }

        /**
         * 久坐开关监听
         * 
         * @param view
         */
        private void bindSedentaryListener(View view) {
            // From here on, every state change of the switch saves the user, including a
            // setChecked from loadUserConfig or StepSwitchListener.
            sedentarySwitch.setOnCheckedChangeListener(new SedentaryCheckListener(this));
        }         
        
        /**
         * 计步开关监听
         * 
         * @param view
         */
        private void bindStepListener(View view) {

        	// StepSwitchListener keeps the sedentary switch and the upload area in line with this
        	// switch.
        	stepSwitch.setOnCheckedChangeListener(new StepSwitchListener(this));
        }

		/**
		 * Opens an account profile through the WeChat SDK: an empty or null ext requests profile
		 * type 0, and anything else requests type 1 with ext sent as extMsg.
		 */
		final void openWeChatProfile(String ext) {
			  IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			  JumpToBizProfile.Req req = new JumpToBizProfile.Req();
			  req.toUserName = "YOUR_WECHAT_ACCOUNT_ID"; 
			  if (TextUtils.isEmpty(ext)) {
				  req.profileType = 0;
			  } else {
				  req.profileType = 1;
				  req.extMsg = ext;
			  }
			  api.sendReq(req);
		}
		
        /**
         * 系统方法
         */
        @Override
        public void onStart() {
            super.onStart();
        }
        
        @Override
        public void onResume() {
    		super.onResume();
    		// Reloads on every resume, so the views match the stored user and config whenever the
    		// screen returns.
    		loadUserConfig();
        }
        

        
        @Override
        public void onPause() {
            super.onPause();
            // Sends the same local broadcast as saveAndNotify each time the screen pauses, whether
            // or not anything was saved.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED"));
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroyView() {
    		loader = null;
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }
        
        @Override
        public void bindView2() {
            // Colours the target and upload texts with the theme's title_bar_bg colour and styles
            // both switches, then lets the base class finish; the null checks skip any text that
            // has not been looked up.
            int color = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");

            if (stepTargetText != null) stepTargetText.setTextColor(color);
            if (sleepTargetText != null) sleepTargetText.setTextColor(color);
        	
            if (uploadText1 != null) uploadText1.setTextColor(color);
            if (uploadText2 != null) uploadText2.setTextColor(color);
            
            ThemeManager.applySwitchStyle(context, sedentarySwitch);
            ThemeManager.applySwitchStyle(context, stepSwitch);
            
        	super.bindView2();
        }
}
