/*
 * Shows the slimming home screen: current weight, target weight, BMI and a BMI status badge, plus
 * tiles whose taps BmiClickListener handles. onCreateView inflates the layout and initViews looks
 * up and wires the views. After that, every onResume re-reads the current user, retitles and
 * recolours the tiles for the user's sex, picks the header or the unsupported child fragment, and
 * refreshes the figures. The newest stored weight record wins over the profile weight. When no
 * target weight is stored, one is derived from height for a BMI of 22 and saved back to the
 * profile. openWebPage is the shared route from the listener to the web viewer.
 */
package com.ralsadex.mhs.phone.slim;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.home.HomeHeadFragment;
import com.ralsadex.mhs.phone.dailyhealth.home.UnsupportFragment;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.device.HealthLevels;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;

import java.math.BigDecimal;

public class BmiHomeFragment extends PhoneFragment {

	/**瘦身妙招*/
	private static final String slimmingTipsUrl = "http://api.fortunedr.com:80/1/news/by_type?type=slimming_tips";
	/**增肌减脂*/
	private static final String muscleFatUrl = "http://api.fortunedr.com:80/1/news/by_type?type=muscle_fat";
	/**有氧运动*/
	private static final String aerobicExerciseUrl = "http://api.fortunedr.com:80/1/news/by_type?type=aerobic_exercise";
	/**无氧运动*/
	private static final String anaerobicExerciseUrl = "http://api.fortunedr.com:80/1/news/by_type?type=anaerobic_exercise";
	/**营养膳食*/
	private static final String nutritionalConditioningUrl = "http://api.fortunedr.com:80/1/news/by_type?type=nutritional_conditioning";
	/**局部减肥*/
	private static final String partialWeightLossUrl = "http://api.fortunedr.com:80/1/news/by_type?type=partial_weight_loss";
	/**节食减肥*/
	private static final String dietWeightLossUrl = "http://api.fortunedr.com:80/1/news/by_type?type=diet_weight_loss";
	/**运动减肥*/
	private static final String exerciseWeightLossUrl = "http://api.fortunedr.com:80/1/news/by_type?type=exercise_weight_loss";
	
	/**女生-享瘦妙招*/
	private static final String presetLabel1 = "享瘦妙招";
	/**女生-享瘦运动*/
	private static final String presetLabel2 = "享瘦运动";
	/**女生-享瘦饮食*/
	private static final String presetLabel3 = "享瘦饮食";
	/**女生-局部减肥*/
	private static final String presetLabel4 = "局部减肥";
	/**男生-增肌减脂*/
	private static final String presetLabel5 = "增肌减脂";
	/**男生-有氧运动*/
	private static final String presetLabel6 = "有氧运动";
	/**男生-营养膳食*/
	private static final String presetLabel7 = "营养膳食";
	/**男生-无氧运动*/
	private static final String presetLabel8 = "无氧运动";

	/** 资讯列表接口前缀 */
	private static final String baseNewsUrl = "http://api.fortunedr.com:80/1/news/by_type?type=";
	/** BMI tips */
	private static final String bmiPageUrl = "file:///android_asset/bmi.html";
	/** BMI 页标题 */
	private static final String bmiPageTitle = "关于BMI";

	public static final int defaultLimit = 100;

	private static final String FRAGMENT_TAG = "MainFirst";

	/**
	 * Refreshed on each onResume; when UserMgr returns null, every figure falls back to zero and
	 * is shown as "--".
	 */
	private UserInfo currentUser = null;
	/**
	 * Kept from onCreateView so onResume can find the two child-fragment containers each time it
	 * runs.
	 */
	private View rootView = null;

	private LinearLayout bmiLayout;
	private ImageView iconFirst,iconSecond,iconThird,iconFourth,iconFifth,scaleView;
	private TextView titleFirst,titleSecond,titleThird,titleFourth,titleFifth,titleSixth,titleSeventh,titleEighth,titleNinth,titleTenth;
	private TextView subtitleFirst,subtitleSecond,subtitleThird,subtitleFourth;
	
	private View firstLayout,fatBurnLayout,exerciseLayout,dietLayout,partialLayout,doctorLayout,consultLayout,recordWeightButton;
	private TextView currentWeightText,targetWeightText,bmiText,statusText;
	/**当前用户是否为男性 **/
	boolean isMale = true;
	
	private SlimWorker weightHelper;

	/**
	 * currentWeight is in the unit of the stored weight records; a bmiValue of zero or less marks
	 * BMI as unknown and turns both the BMI text and the status into "--".
	 */
	private float currentWeight, bmiValue;
	/**
	 * Level from HealthLevels.getBmiLevel, read as 1 normal, above 1 high, below 1 low. It is not
	 * reset when height is missing, but the bmiValue check then keeps a stale level from showing.
	 */
	private int bmiStatus;
	/**
	 * Target weight kept as text; any value that parses to zero or less means none is set, and
	 * onResume then derives one from height.
	 */
	private String savedWeight = "0.0";		// 理想体重

	/**
	 * Called to have the fragment instantiate its user interface view. This is optional, and non-graphical fragments can
	 * return null (which is the default implementation). This will be called between onCreate(Bundle) and
	 * onActivityCreated(Bundle).
	 * <p/>
	 * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
	 *
	 * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
	 * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself,
	 * but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.MAIN_FIRST;
		rootView = inflater.inflate(R.layout.frg_main_first, container, false);
		// Must run before returning, because onResume's applyTheme and text updates use the views
		// it looks up.
		initViews(rootView, savedInstanceState);
		weightHelper = new SlimWorker(context);
		return rootView;
	}

	/**
	 * Called when the Fragment is visible to the user. This is generally tied to Activity.onResume of the containing
	 * Activity's lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so profile changes made on other screens show up when the
		// user comes back.
		currentUser = UserMgr.getCurrentUser(context);
		// setup user
		if (currentUser!=null && currentUser.targetWeight!=null && !currentUser.targetWeight.equals("")) {
			savedWeight = currentUser.targetWeight;
		}else{
			savedWeight = "0.0";
		}
		
		// A null user is handled as female, both for the theme and for the listener's choices.
		if (currentUser!=null && currentUser.male) {
			isMale = true;
		} else {
			isMale = false;
		}
		applyTheme(isMale);
		
		View head = (View) rootView.findViewById(R.id.home_head_layout);
		View unsupport = (View) rootView.findViewById(R.id.unsporrted_layout);
		// Both containers are hidden first so that exactly one is shown, whatever an earlier
		// resume chose.
		head.setVisibility(View.GONE);
		unsupport.setVisibility(View.GONE);
		
		int result = CommonUtils.isSensorSupported(getActivity());
		// A result of -1 or 1 shows the header fragment; any other value shows the unsupported
		// fragment instead.
		if (result == -1 || result == 1) {
			head.setVisibility(View.VISIBLE);
		} else {
			unsupport.setVisibility(View.VISIBLE);
		}
		
		// The profile weight is divided by 10, so a stored 655 gives 65.5; it is only a fallback
		// for the record below.
		if (currentUser!=null && currentUser.weight!=null) {
			// 当前体重
			currentWeight = (float) currentUser.weight/10;
		}else{
			currentWeight = 0;
		}
		
		// The newest stored weight record replaces the profile weight when one exists; getLatest
		// is called twice, once to test and once to read.
		if(WeightDao.getInstance(context).getLatest() != null){
			currentWeight = WeightDao.getInstance(context).getLatest().weight;
		}
		// setup bmi value
		if (currentUser!=null && currentUser.height!=null) {
			// BMI needs a height, and both calls take the same weight, getBmiLevel as a string
			// built from the float.
			bmiValue = HealthLevels.calcBmi(currentWeight, currentUser.height);
			bmiStatus = HealthLevels.getBmiLevel(currentWeight+"", currentUser.height);
		} else {
			bmiValue = 0;
		}
		
		// setup UI
		currentWeightText.setText(roundToOneDecimal(currentWeight)+"");
		
		// 理想体重
		String tmp = savedWeight.substring(0,savedWeight.lastIndexOf(".")+2);
		// The substring above keeps one digit after the last point without rounding, so "63.58"
		// becomes "63.5"; this text may still be replaced below when the target is zero or less.
		targetWeightText.setText(tmp);
		
		// Truncates rather than rounds to one decimal: 22.87 times 10 gives 228 as an int, then
		// 22.8.
		bmiText.setText((int) (bmiValue*10) / 10.0f+"");

		// The "--" placeholders overwrite the values set above, so these zero checks must stay
		// after them.
		if(currentWeight <= 0){
			currentWeightText.setText("--");
		}
		// With no target but a positive height, the derived ideal weight is shown and also stored
		// in the profile; saveConfigure persists it, so later resumes read it back as savedWeight.
		if(Float.parseFloat(savedWeight) <= 0){
			if(currentUser == null || currentUser.height == null || currentUser.height <= 0){
				targetWeightText.setText("--");
			}
			else {
				targetWeightText.setText(formatIdealWeight(currentUser.height));
				currentUser.targetWeight = formatIdealWeight(currentUser.height);
				UserMgr.saveConfigure(context);
			}
		}
		if(bmiValue <= 0){
			bmiText.setText("--");
		}

		// A background resource of 0 clears any badge left by an earlier resume when BMI is
		// unknown.
		if (bmiValue <= 0) {
			statusText.setText("--");
			statusText.setBackgroundResource(0);
		} else if (bmiStatus == 1) {
			statusText.setText("正常");
			statusText.setBackgroundResource(R.drawable.bmi_nor);
		} else if(bmiStatus > 1){
			statusText.setText("偏高");
			statusText.setBackgroundResource(R.drawable.bmi_high);
		}else if(bmiStatus < 1){
			statusText.setText("偏低");
			statusText.setBackgroundResource(R.drawable.bmi_low);
		}
	}


	/**
	 * onResume passes the user's height here. The result is height squared times 0.00001 times 22,
	 * then times 10; for 170 that is 28900 × 0.00001 × 22 = 6.358, times 10 is 63.58, rounded to
	 * 63.6 and returned as "63.6".
	 */
	public static String formatIdealWeight(Long idealWeight) {
		String result = "";

		double weight = idealWeight * idealWeight * 0.00001 * 22;	//理想体重(BMI为22)
		weight = weight * 10;

		float value = (float) weight;
		result += roundToOneDecimal(value);
		return result;
	}

	/**
	 * 四舍五入保留1位小数
	 *
	 * @param value
	 * @return
	 */
	private static float roundToOneDecimal(float value) {
		// new BigDecimal(float) works on the float's exact binary value, so half-up is judged on
		// that value: 63.58 gives 63.6, and 0.25, exact in binary, gives 0.3.
		BigDecimal b = new BigDecimal(value);
		return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Both branches set the same drawables, texts and colours, so a later call for the other sex
	 * fully replaces the earlier theme. The tile titles match those BmiClickListener passes for
	 * the same tiles. It reads views from initViews and so needs onCreateView to have run first.
	 */
	private void applyTheme(Boolean isMale){
		//设置主题
		if(isMale){
			firstLayout.setBackgroundResource(R.drawable.man_01);
			iconFirst.setBackgroundResource(R.drawable.man_02);
			iconThird.setBackgroundResource(R.drawable.man_04);
			iconFourth.setBackgroundResource(R.drawable.man_doctor);
			iconFifth.setBackgroundResource(R.drawable.man_ask);
			scaleView.setBackgroundResource(R.drawable.slc_first_weight_left_btn_bg2);
			recordWeightButton.setBackgroundResource(R.drawable.slc_first_gree_btn_bg);
			titleFirst.setText("增肌减脂");
			titleFirst.setTextColor(getResources().getColor(R.color.c_ed8e00));
			titleSecond.setText("健身宝典&秘籍");
			
			titleThird.setText("有氧运动");
			titleThird.setTextColor(getResources().getColor(R.color.c_d78174));
			titleFourth.setText("强健体魄");

			titleFifth.setText("营养膳食");
			titleFifth.setTextColor(getResources().getColor(R.color.c_4d8411));
			titleSixth.setText("吃出好身材");
			
			titleSeventh.setText("无氧运动");
			titleSeventh.setTextColor(getResources().getColor(R.color.c_0578b2));
			titleEighth.setText("塑形、添魅力");
			
			titleNinth.setText("强肌健体计划");
			titleTenth.setText("男科专家指导");
			
			currentWeightText.setTextColor(getResources().getColor(R.color.c_1abc9c));
			targetWeightText.setTextColor(getResources().getColor(R.color.c_1abc9c));
			bmiText.setTextColor(getResources().getColor(R.color.c_1abc9c));
			subtitleFirst.setTextColor(getResources().getColor(R.color.c_1abc9c));
			subtitleSecond.setTextColor(getResources().getColor(R.color.c_1abc9c));
			subtitleThird.setTextColor(getResources().getColor(R.color.c_1abc9c));
			subtitleFourth.setTextColor(getResources().getColor(R.color.c_ffa800));
		}else{
			firstLayout.setBackgroundResource(R.drawable.first_icon_bg);
			iconFirst.setBackgroundResource(R.drawable.first_icon_second_bg);
			iconThird.setBackgroundResource(R.drawable.first_icon_four_bg);
			iconFourth.setBackgroundResource(R.drawable.icon_dc_bg);
			iconFifth.setBackgroundResource(R.drawable.icon_cons_bg);
			scaleView.setBackgroundResource(R.drawable.slc_first_weight_left_btn_bg);
			recordWeightButton.setBackgroundResource(R.drawable.slc_first_red_btn_bg);
			titleFirst.setText("享瘦妙招");
			titleFirst.setTextColor(getResources().getColor(R.color.c_92288f));
			titleSecond.setText("想瘦就瘦");
			
			titleThird.setText("享瘦运动");
			titleThird.setTextColor(getResources().getColor(R.color.c_adad30));
			titleFourth.setText("坚持，再坚持");
			
			titleFifth.setText("享瘦饮食");
			titleFifth.setTextColor(getResources().getColor(R.color.c_ee3427));
			titleSixth.setText("合理膳食");

			titleSeventh.setText("局部减肥");
			titleSeventh.setTextColor(getResources().getColor(R.color.c_3888e8));
			titleEighth.setText("S曲线");
			
			titleNinth.setText("瘦身健美计划");
			titleTenth.setText("妇科专家指导");
			
			currentWeightText.setTextColor(getResources().getColor(R.color.c_f85e7e));
			targetWeightText.setTextColor(getResources().getColor(R.color.c_f85e7e));
			bmiText.setTextColor(getResources().getColor(R.color.c_f85e7e));
			subtitleFirst.setTextColor(getResources().getColor(R.color.c_f85e7e));
			subtitleSecond.setTextColor(getResources().getColor(R.color.c_f85e7e));
			subtitleThird.setTextColor(getResources().getColor(R.color.c_f85e7e));
			subtitleFourth.setTextColor(getResources().getColor(R.color.c_9ebd5f));
		}
	}
	
	// ------ui------
	private View.OnClickListener clickListener = new BmiClickListener(this);

	/**
	 * Child fragments are added only on a fresh creation; when savedInstanceState is present, the
	 * child fragment manager restores them itself, and replacing them again would discard the
	 * restored ones.
	 */
	private void initViews(View rootView, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			FragmentTransaction trans = getChildFragmentManager().beginTransaction();
			trans.replace(R.id.home_head_layout, new HomeHeadFragment());
			trans.replace(R.id.unsporrted_layout, new UnsupportFragment());
			trans.commit();
		}

		// firstLayout only gets a themed background; taps on the first content tile come from
		// firstlLay just below.
		firstLayout = (View) rootView.findViewById(R.id.firstLay); 
		
		fatBurnLayout = (View) rootView.findViewById(R.id.firstlLay);// 享瘦/增肌减脂
		exerciseLayout = (View) rootView.findViewById(R.id.secondLay);//享瘦运动/有氧运动
		dietLayout = (View) rootView.findViewById(R.id.thirdLayout);//营养膳食/合理饮食
		partialLayout = (View) rootView.findViewById(R.id.fourLayout);//局部减肥/无氧运动

		doctorLayout = (View) rootView.findViewById(R.id.dcLay);
		consultLayout = (View) rootView.findViewById(R.id.consLay);
		recordWeightButton = (View) rootView.findViewById(R.id.recodeWBtn);
		bmiLayout = (LinearLayout) rootView.findViewById(R.id.bmiLayout);
		
		iconFirst = (ImageView) rootView.findViewById(R.id.imageView1);
		iconSecond = (ImageView) rootView.findViewById(R.id.imageView2);
		iconThird = (ImageView) rootView.findViewById(R.id.imageView3);
		iconFourth = (ImageView) rootView.findViewById(R.id.imageView4);
		iconFifth = (ImageView) rootView.findViewById(R.id.imageView5);
		scaleView=(ImageView) rootView.findViewById(R.id.scaleView);
		
		titleFirst = (TextView) rootView.findViewById(R.id.t1);
		titleSecond = (TextView) rootView.findViewById(R.id.t2);
		titleThird = (TextView) rootView.findViewById(R.id.t3);
		titleFourth = (TextView) rootView.findViewById(R.id.t4);
		titleFifth = (TextView) rootView.findViewById(R.id.t5);
		titleSixth = (TextView) rootView.findViewById(R.id.t6);
		titleSeventh = (TextView) rootView.findViewById(R.id.t7);
		titleEighth = (TextView) rootView.findViewById(R.id.t8);
		titleNinth = (TextView) rootView.findViewById(R.id.t9);
		titleTenth = (TextView) rootView.findViewById(R.id.t10);
		
		//第二行信息
		subtitleFirst=(TextView) rootView.findViewById(R.id.tt1);
		subtitleSecond=(TextView) rootView.findViewById(R.id.tt2);
		subtitleThird=(TextView) rootView.findViewById(R.id.tt3);
		subtitleFourth=(TextView) rootView.findViewById(R.id.tt4);
		//顶部信息
		currentWeightText = (TextView) rootView.findViewById(R.id.now1Wtxt);
		targetWeightText = (TextView) rootView.findViewById(R.id.nextWtxt);
		bmiText = (TextView) rootView.findViewById(R.id.bmiTxt);
		statusText = (TextView) rootView.findViewById(R.id.statusTxt);
		
		// All nine views share clickListener, which is created with the fragment and tells the
		// views apart by id.
		fatBurnLayout.setOnClickListener(clickListener);
		exerciseLayout.setOnClickListener(clickListener);
		dietLayout.setOnClickListener(clickListener);
		partialLayout.setOnClickListener(clickListener);
		
		doctorLayout.setOnClickListener(clickListener);
		consultLayout.setOnClickListener(clickListener);
		recordWeightButton.setOnClickListener(clickListener);
		scaleView.setOnClickListener(clickListener);
		bmiLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * 点击打开加载网页页面
	 *
	 * @param url
	 * @param title
	 */
	void openWebPage(String url, String title) {
		// Starts the web viewer with the title and URL as extras. NEW_TASK allows starting from a
		// non-activity context, and CLEAR_TOP removes activities above a viewer already in the
		// task.
		Intent intent = new Intent(context, OnlineWebViewer.class);
		intent.putExtra(OnlineWebViewer.EXTRA_TITLE, title);
		intent.putExtra(OnlineWebViewer.EXTRA_URL, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
