/*
 * Shows and edits the current user's profile: avatar, nickname, sex, height, weight and birthday.
 * onCreateView builds the widgets and scroll wheels, and onActivityCreated then copies the stored
 * UserInfo values into fields and turns the wheels to match. The package-private fields such as
 * height, weightInt, weightFrac, weightValue, year, month, day, birthday and isMale are shared
 * state that the separate listener classes write as wheels turn or the sex changes. The avatar
 * goes from a picked image, through a crop into a temp file, to an upload answered by
 * AvatarUploadHandler. Saving either writes local config directly for the anonymous user or goes
 * through the HTTP service and SaveProfileCallback.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.user.UserServiceAddons;
import com.ralsadex.mhs.phone.util.WeightUtils;
import com.ralsadex.mhs.phone.view.CircularImage;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;

import java.io.File;
import java.util.Date;

public class PersonalInfoFragment extends PhoneFragment {
	
	/**
	 * One fixed file shared by both avatar steps: the crop result branch reads and uploads it, so
	 * each new crop replaces the previous file.
	 */
	private String tmpImagePath=StoragePaths.getRootPath()+"/FortuneDr/tmp.jpg";
	/**
	 * The two request codes differ only in the low bit, 32768 and 32769, so onActivityResult can
	 * tell a picked image from a cropped one. Both fit in 16 bits.
	 */
	int requestPickImage = 1 << 15;
	int requestCrop=1<<15 | 1;
	/**
	 * Read once when the fragment object is built; onActivityCreated, saveProfile and
	 * SaveProfileCallback all read or write this same instance.
	 */
	UserInfo currentUser = UserMgr.getCurrentUser(context);

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must hold every id initViews looks up; a missing id makes findViewById return
		// null and the next setter call throws.
		View v = inflater.inflate(R.layout.frg_user_center_personal_info, container, false);

		initViews(v);

		return v;
	}

	@SuppressWarnings("deprecation")
	private void initViews(View v) {
		TitleBarHelper.setTitle(v, R.string.user_center_personal_info_title);
		TitleBarHelper.setOnClickListener(v, clickListener);

		avatarLayout = (LinearLayout)v.findViewById(R.id.vAvatarLayout);
		avatarLayout.setOnClickListener(clickListener);
		editNickIcon = (ImageView) v.findViewById(R.id.vEditNick);
		editNickIcon.setOnClickListener(clickListener);

		personInfo1Layout = v.findViewById(R.id.vPersonInfo1Layout);
		nickNameText = (TextView)v.findViewById(R.id.vNickName);

		sexGroup = (RadioGroup)v.findViewById(R.id.vSexGroup);
		maleBtn =(RadioButton) v.findViewById(R.id.vMale);
		femaleBtn = (RadioButton)v.findViewById(R.id.vFemale);

		heightText = (TextView)v.findViewById(R.id.vHeightText);
		heightBtn = v.findViewById(R.id.vHeightBtn);
		heightBtn.setOnClickListener(clickListener);
		heightCancelBtn = v.findViewById(R.id.vHCancel);
		heightCancelBtn.setOnClickListener(clickListener);
		heightOkBtn = v.findViewById(R.id.vHOk);
		heightOkBtn.setOnClickListener(clickListener);
		heightPanel = v.findViewById(R.id.vHeightPanel);
		// Each of the three picker panels starts hidden.
		heightPanel.setVisibility(View.GONE);
		heightPanelGap = v.findViewById(R.id.vHeightPanelGap);
		heightPanelGap.setOnClickListener(clickListener);
		heightLayout = (LinearLayout)v.findViewById(R.id.vHeightLayout);
		addHeightWheel(heightLayout);

		weightText = (TextView)v.findViewById(R.id.vWeightText);
		weightBtn = v.findViewById(R.id.vWeightBtn);
		weightBtn.setOnClickListener(clickListener);
		weightCancelBtn = v.findViewById(R.id.vWCancel);
		weightCancelBtn.setOnClickListener(clickListener);
		weightOkBtn = v.findViewById(R.id.vWOk);
		weightOkBtn.setOnClickListener(clickListener);
		weightPanel = v.findViewById(R.id.vWeightPanel);
		weightPanel.setVisibility(View.GONE);
		weightPanelGap = v.findViewById(R.id.vWeightPanelGap);
		weightPanelGap.setOnClickListener(clickListener);
		weightLayout = (LinearLayout)v.findViewById(R.id.vWeightLayout);
		// Whole kilograms and tenths get separate host layouts, one wheel each.
		weightIntLayout = (LinearLayout)v.findViewById(R.id.vWeightALayout);
		weightFracLayout = (LinearLayout)v.findViewById(R.id.vWeightPLayout);
		addWeightWheels(weightIntLayout, weightFracLayout);

		ageText = (TextView)v.findViewById(R.id.vAgeText);
		birthBtn =  v.findViewById(R.id.vBirthBtn);
		birthBtn.setOnClickListener(clickListener);
		ageCancelBtn = v.findViewById(R.id.vACancel);
		ageCancelBtn.setOnClickListener(clickListener);
		ageOkBtn = v.findViewById(R.id.vAOk);
		ageOkBtn.setOnClickListener(clickListener);
		agePanel = v.findViewById(R.id.vAgePanel);
		agePanel.setVisibility(View.GONE);
		agePanelGap = v.findViewById(R.id.vAgePanelGap);
		agePanelGap.setOnClickListener(clickListener);
		ageYearLayout = (LinearLayout)v.findViewById(R.id.vAgeYearLayout);
		ageMonthLayout = (LinearLayout)v.findViewById(R.id.vAgeMonthLayout);
		ageDayLayout = (LinearLayout)v.findViewById(R.id.vAgeDayLayout);
		addBirthWheels(ageYearLayout, ageMonthLayout, ageDayLayout);

		saveBtn = v.findViewById(R.id.vSaveBtn); 
		saveBtn.setOnClickListener(clickListener);

		// Must precede loadAvatar below, which draws into avatarImage.
		addAvatarView(avatarLayout);

		// Created before loadAvatar, which needs imageLoader whenever the URL is not empty.
		imageLoader = new ImageLoader();
		userAvatarService = new UserServiceAddons();
		profileRequest = new UserHttpService(getActivity());

		nickNameText.setText(currentUser.nickname);

		loadAvatar(currentUser.headPortrait);

		// A local that shadows the field; only the visibility check below uses it.
		UserInfo currentUser = UserMgr.getCurrentUser(context);
		// Null or the name "anonymous" hides the first info block; saveProfile uses the same test
		// to decide whether to skip the server.
		if(currentUser == null || currentUser.name.equals("anonymous")) {
			personInfo1Layout.setVisibility(View.GONE);
		}
		// Kept for bindView2, which paints both dividers in the theme color.
		topDivider = v.findViewById(R.id.view2);
		bottomDivider = v.findViewById(R.id.view4);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These UserInfo fields carry the profile. male is the sex, height the height in cm,
		// birthday the birthday as "yyyy-MM-dd", and weight the weight in tenths of a kilogram.
		// The wheels already exist here because onCreateView runs first.
		isMale = currentUser.male;
		// setSexChecked also replaces the radio group listener, so this initial check is not
		// reported as a user change.
		setSexChecked(isMale);
		// height is a primitive long, so it reaches setHeightValue boxed and never null.
		height =  currentUser.height;
		setHeightValue(height);
		// May be null or empty; setBirthdayValue then places the wheels on year 1970, month 1, day
		// 1.
		birthday = currentUser.birthday;
		setBirthdayValue(birthday);
		// Null when no weight is stored; setWeightValue then shows placeholder text and parks the
		// wheels at 50.5 kg, but this field stays null until a weight wheel changes.
		weightValue = currentUser.weight;
		setWeightValue(weightValue);
	}

	private void addAvatarView(LinearLayout addTo) {
		// Adds a circular image that fills the avatar row, showing the bundled small avatar until
		// loadAvatar replaces it.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		avatarImage = new CircularImage(getActivity());
		avatarImage.setScaleType(ScaleType.FIT_XY);
		avatarImage.setLayoutParams(lp);
		avatarImage.setImageResource(R.drawable.uc_avatar_small);

		addTo.addView(avatarImage);
	}

	private void setSexChecked(boolean isMale) {
		// Detaching first keeps the checks below from reaching any earlier listener.
		sexGroup.setOnCheckedChangeListener(null);
		if(isMale) {
			maleBtn.setChecked(true);
			femaleBtn.setChecked(false);
		} else {
			maleBtn.setChecked(false);
			femaleBtn.setChecked(true);
		}
		// A new listener goes on at every call; it only writes isMale, which then follows later
		// user taps.
		sexGroup.setOnCheckedChangeListener(new SexCheckListener(this));
	}


	private LinearLayout avatarLayout;
	private ImageView editNickIcon;
	private View personInfo1Layout;
	TextView nickNameText;

	private RadioGroup sexGroup;
	private RadioButton maleBtn;
	private RadioButton femaleBtn;

	TextView heightText;
	private View heightBtn;
	private View heightCancelBtn;
	private View heightOkBtn;

	View heightPanel;
	private View heightPanelGap;
	private LinearLayout heightLayout;
	private WheelVerticalView heightWheel;
	/**
	 * Height in cm, 30 until onActivityCreated overwrites it; HeightChangeListener keeps it at the
	 * wheel item plus 30.
	 */
	long height = 30;

	TextView weightText;
	private View weightBtn;
	private View weightCancelBtn;
	private View weightOkBtn;

	View weightPanel;
	private View weightPanelGap;
	private LinearLayout weightLayout;
	private LinearLayout weightIntLayout;
	private LinearLayout weightFracLayout;
	private WheelVerticalView weightIntWheel;
	private WheelVerticalView weightFracWheel;
	/**
	 * Whole and tenth parts of the weight; the two weight listeners join them into weightValue as
	 * weightInt*10+weightFrac.
	 */
	int weightInt = 0;
	int weightFrac = 0;

	TextView ageText;
	private View birthBtn;
	private View ageCancelBtn;
	private View ageOkBtn;
	View agePanel;
	private View agePanelGap;
	private LinearLayout ageYearLayout;
	private LinearLayout ageMonthLayout;
	private LinearLayout ageDayLayout;
	private WheelVerticalView yearWheel;
	private WheelVerticalView monthWheel;
	private WheelVerticalView dayWheel;
	/**
	 * Birthday text; the three date listeners rebuild it from year, month and day on every wheel
	 * change.
	 */
	String birthday;
	/**
	 * First year on the year wheel, set in addBirthWheels; a year's wheel item is the year minus
	 * this.
	 */
	int baseYear ;
	/**
	 * Set by setBirthdayValue and then kept in step by the date listeners.
	 */
	int year = 0;
	int month=0;
	int day=0;

	private View saveBtn;

	private View topDivider;
	private View bottomDivider;

	private ImageLoader imageLoader;
	private UserServiceAddons userAvatarService;
	UserHttpService  profileRequest;

	/**
	 * Package-private so other classes in this package can reach them: pickedUri is the chosen
	 * image and photoUri the crop target.
	 */
	private String pickedPath=null;
	Uri pickedUri=null;

	private String photoFilePath = null;
	Uri photoUri=null;
	private CircularImage avatarImage;
	private Bitmap photoBitmap = null;

	/**
	 * Fills the wheel with 221 labels from 30 to 250, so item i stands for i+30 cm; setHeightValue
	 * and HeightChangeListener use the same offset of 30.
	 */
	private void addHeightWheel(LinearLayout pLayout) {
		int count = 221;
		int startValue = 30;
		String[] valueStrs = new String[count];
		for (int i = 0; i < valueStrs.length; i++) {
			valueStrs[i] = ""
					+ ( i+startValue);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs);
		arrayWheelAdapter.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter.setItemTextResource(R.id.text);
		heightWheel = new WheelVerticalView(context);
		// The green divider and gray unit text set here give way to the theme color in bindView2.
		heightWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
		heightWheel.setLayoutParams(lp);
		heightWheel.setUnitTextSize(38);
		heightWheel.setUnitStr("cm");
		heightWheel.setUnitTextColor(Color.GRAY);
		heightWheel.setViewAdapter(arrayWheelAdapter);

		heightWheel.addChangeListener(new HeightChangeListener(this));

		pLayout.addView(heightWheel);
	}

	/**
	 * Turns a stored height into a wheel item, e.g. 170 selects item 140. The label is built from
	 * the height field, which matches topValue when called from onActivityCreated.
	 */
	private void setHeightValue(Long topValue) {
		if (topValue != null) {
			int top = topValue.intValue();
			int wheelValue = top - 30;
			heightWheel.setCurrentItem(wheelValue);

			heightText.setText(height+"cm");
		} else {
			// Item 140 is 170 cm.
			int wheelValue = 140;
			heightWheel.setCurrentItem(wheelValue);

			ageText.setText("未填写");
		}
	}

	/**
	 * Builds the year, month and day wheels, each with a unit suffix and a change listener that
	 * rebuilds the birthday text. Unlike the other wheel builders, it attaches none of the three
	 * to a layout here.
	 */
	private void addBirthWheels(LinearLayout pYearLayout,
			LinearLayout pMonthLayout, LinearLayout pDayLayout) {
		// Date.getYear counts from 1900, so this is the current year minus 120; with 120 labels
		// the wheel runs from that year to last year, e.g. current year Y gives Y-120 through Y-1.
		baseYear = new Date().getYear() + 1900 - 120;
		final int ageCount = 120;
		String[] valueStrs0 = new String[ageCount];
		for (int i = 0; i < valueStrs0.length; i++) {
			valueStrs0[i] = ""
					+ ( i+baseYear);
		}
		LayoutParams lp0 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter0 = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs0);
		arrayWheelAdapter0.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter0.setItemTextResource(R.id.text);

		yearWheel = new WheelVerticalView(context);
		yearWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
		yearWheel.setLayoutParams(lp0);
		yearWheel.setUnitTextSize(38);
		yearWheel.setUnitStr("年");
		yearWheel.setUnitTextColor(Color.GRAY);
		yearWheel.setViewAdapter(arrayWheelAdapter0);

		yearWheel.addChangeListener(new YearChangeListener(this)  );

		// Month item i is month i+1.
		String[] valueStrs1 = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12" };
		LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter1 = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs1);
		arrayWheelAdapter1.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter1.setItemTextResource(R.id.text);
		monthWheel = new WheelVerticalView(context);
		monthWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
		monthWheel.setLayoutParams(lp1);
		monthWheel.setUnitTextSize(38);
		monthWheel.setUnitStr("月");
		monthWheel.setUnitTextColor(Color.GRAY);
		monthWheel.setViewAdapter(arrayWheelAdapter1);

		monthWheel.addChangeListener(new MonthChangeListener(this));

		// Thirty-one day labels whatever the month; item i is day i+1.
		String[] valueStrs2 = new String[31];
		for (int i = 0; i < valueStrs2.length; i++) {
			valueStrs2[i] = ""
					+ (i + 1);
		}
		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs2);
		arrayWheelAdapter2.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter2.setItemTextResource(R.id.text);
		dayWheel = new WheelVerticalView(context);
		dayWheel.setmSelectionDivider(new ColorDrawable(context.getResources().getColor(R.color.font_body_green)));
		dayWheel.setLayoutParams(lp2);
		dayWheel.setUnitTextSize(38);
		dayWheel.setUnitStr("日");
		dayWheel.setUnitTextColor(Color.GRAY);
		dayWheel.setViewAdapter(arrayWheelAdapter2);

		dayWheel.addChangeListener(new DayChangeListener(this));
	}

	/**
	 * Splits the text on "-" and reads the first three parts as year, month and day; fewer than
	 * three parts keeps the defaults, and a non-numeric part throws NumberFormatException.
	 */
	private void setBirthdayValue(String birth){
		year =  1970;
		month =  1;
		day =  1;

		if (!TextUtils.isEmpty(birth)) {

			String[] date=birth.split("-");
			if(date.length>=3){
				year=Integer.parseInt(date[0]);
				month=Integer.parseInt(date[1]);
				day=Integer.parseInt(date[2]);
			}
		}

		// Wheel items undo the label offsets: year minus baseYear, month minus 1, day minus 1, so
		// month 3 and day 7 select items 2 and 6.
		yearWheel.setCurrentItem(year
				- baseYear);
		monthWheel.setCurrentItem(month
				- 1);
		dayWheel.setCurrentItem(day - 1);

		// The label shows the stored text as given, not one rebuilt from the wheel values.
		if(TextUtils.isEmpty(birth)){
			ageText.setText("未填写");
		}else{
			ageText.setText(birth);
		}

	}

	/**
	 * The left wheel holds 248 whole-kilogram labels from 3 to 250 with a "." unit and the right
	 * wheel the tenths 0 to 9 with "kg", so together they read like 65.3 kg. Neither has a
	 * selection divider.
	 */
	private void addWeightWheels(LinearLayout pIntLayout,
			LinearLayout pFracLayout) {
		final int weightConut = 248;
		int weightInit = 3;
		String[] valueStrs0 = new String[weightConut];
		for (int i = 0; i < valueStrs0.length; i++) {
			valueStrs0[i] = ""
					+ ( (i + weightInit));
		}
		LayoutParams lp0 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter0 = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs0);
		arrayWheelAdapter0.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter0.setItemTextResource(R.id.text);
		weightIntWheel = new WheelVerticalView(context);
		weightIntWheel.setmSelectionDivider(null);
		weightIntWheel.setLayoutParams(lp0);
		weightIntWheel.setUnitTextSize(38);
		weightIntWheel.setUnitOffset(-20);
		weightIntWheel.setUnitStr(".");
		weightIntWheel.setUnitTextColor(Color.GRAY);
		weightIntWheel.setViewAdapter(arrayWheelAdapter0);

		weightIntWheel.addChangeListener(new WeightIntChangeListener(this));

		String[] valueStrs2 = new String[] { "0", "1", "2", "3", "4", "5", "6",
				"7", "8", "9" };
		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(
				getActivity(), valueStrs2);
		arrayWheelAdapter2.setItemResource(R.layout.wheel_text_centered_1);
		arrayWheelAdapter2.setItemTextResource(R.id.text);

		weightFracWheel = new WheelVerticalView(context);
		weightFracWheel.setmSelectionDivider(null);
		weightFracWheel.setLayoutParams(lp2);
		weightFracWheel.setUnitTextSize(38);
		weightFracWheel.setUnitOffset(-40);
		weightFracWheel.setUnitStr("kg");
		weightFracWheel.setUnitTextColor(Color.GRAY);
		weightFracWheel.setViewAdapter(arrayWheelAdapter2);

		weightFracWheel.addChangeListener(new WeightFracChangeListener(this));

		pIntLayout.addView(weightIntWheel);
		pFracLayout.addView(weightFracWheel);
	}

	// weight in tenths of a kilogram
	Long weightValue;
	private void setWeightValue(Long weightValue) {
		if (weightValue != null) {
			// Splits tenths of a kilogram, e.g. 653 gives weightInt 65 and weightFrac 3, and item
			// 62 on the whole wheel because its labels start at 3.
			weightInt = (int) (weightValue/10);
			weightIntWheel.setCurrentItem(weightInt -3);

			weightFrac = (int) (weightValue%10);

			weightFracWheel.setCurrentItem(weightFrac);

			weightText.setText(weightInt+"."+weightFrac + "kg");
		} else {
			// Parks the wheels at 50.5 kg, items 47 and 5; the parameter shadows the field, which
			// keeps its null.
			weightInt = 50;
			weightIntWheel.setCurrentItem(weightInt -3);

			weightFrac = 5;
			weightFracWheel.setCurrentItem(weightFrac);

			weightText.setText("未填写");
		}
	}


	/**
	 * Starts as male; onActivityCreated replaces it with the stored value and SexCheckListener
	 * keeps it in step with the radio group.
	 */
	boolean isMale = true;
	/**
	 * Set with the other field initializers, before onCreateView, so initViews can hand it to the
	 * title bar and every clickable view.
	 */
	private View.OnClickListener clickListener = new UserCenterClickListener2(this);

	/**
	 * Null or empty shows the bundled avatar; otherwise ImageLoader displays the image at the URL.
	 * Called from initViews and from AvatarUploadHandler after a successful upload.
	 */
	final void loadAvatar(String imgUrl){
		if(TextUtils.isEmpty(imgUrl)){
			avatarImage.setImageResource(R.drawable.uc_avatar_small);
		}else{
			imageLoader.display(avatarImage, imgUrl);
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. A picked image is cropped into tmpImagePath. A
	 * crop result is read from tmpImagePath and uploaded straight away.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK ){
			if(requestCode == requestPickImage){
					// The picker returns paths as a string array under the "image" extra; only the
					// first is used, and a missing or empty array does nothing.
					String[] paths=data.getStringArrayExtra("image");
					if(paths!=null && paths.length>0){
						pickedPath=paths[0];
						pickedUri=Uri.fromFile(new File(pickedPath));
						photoFilePath=tmpImagePath;
						photoUri=Uri.fromFile(new File(photoFilePath));
						// Posting to a Handler made on this thread queues the crop step, so it
						// runs after onActivityResult returns.
						new Handler().post(new AvatarCropTask(this));
						photoFilePath=null;
					}

			}else if(requestCode == requestCrop){

				photoFilePath=tmpImagePath;
				// The decoded bitmap is kept in photoBitmap while the upload sends the file path;
				// AvatarUploadHandler hides the dialog shown next.
				photoBitmap=BitmapFactory.decodeFile(photoFilePath);
				showLoadingDialog();
				userAvatarService.uploadHeadPortrait(photoFilePath, new AvatarUploadHandler(this));
			}
		}
	}

	/**
	 * For the anonymous user the values go straight into UserInfo and local config and the
	 * activity closes. Otherwise they go to the server, and SaveProfileCallback copies them onto
	 * the user only after a 200 result.
	 */
	protected void saveProfile(){

		if(currentUser==null || currentUser.name.equals("anonymous")){
			currentUser.birthday=birthday;
			currentUser.height = height;
			currentUser.weight= weightValue;
			currentUser.male=isMale;
			// Target weight is recomputed from the height on every save.
			currentUser.targetWeight = WeightUtils.standardWeightFromHeight(currentUser.height);

			UserMgr.saveConfigure(context);

			getActivity().finish();
			return;
		}

		showLoadingDialog();
		// Sex is sent as "0" for male and "1" for female, and weight in kilograms, e.g. 653
		// becomes 65.3f, or null when no weight is set.
		profileRequest.saveProfile(currentUser.userId, ""+ (isMale ? 0 : 1), birthday,height, weightValue != null ? weightValue.longValue()/10f : null, WeightUtils.standardWeightFromHeight(height), new SaveProfileCallback(this));
	}





	/**
	 * Builds an intent for the system crop action asking for a 1:1 crop of photoUri, scaled to the
	 * given size and written as JPEG to targetUri.
	 */
	public static Intent buildCropIntent(Uri photoUri, Uri targetUri, int targetWidth,
			int targetHeight) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", targetWidth);
		intent.putExtra("outputY", targetHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// With return-data false the cropped image comes back only through the file at targetUri.
		intent.putExtra("return-data", false);
		return intent;
	}

	@Override
	public void bindView2() {
		super.bindView2();

		int themeColor = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");
		maleBtn.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable(context, "segment_radio_left"));
		femaleBtn.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable(context, "segment_radio_right"));
		topDivider.setBackgroundColor(themeColor);
		bottomDivider.setBackgroundColor(themeColor);

		heightWheel.setmSelectionDivider(new ColorDrawable(themeColor));
		heightWheel.setUnitTextColor(themeColor);
		((ArrayWheelAdapter<?>) heightWheel.getViewAdapter()).setTextColor(themeColor);
		weightIntWheel.setUnitTextColor(themeColor);
		weightFracWheel.setUnitTextColor(themeColor);
		((ArrayWheelAdapter<?>) weightIntWheel.getViewAdapter()).setTextColor(themeColor);
		((ArrayWheelAdapter<?>) weightFracWheel.getViewAdapter()).setTextColor(themeColor);

		editNickIcon.setImageDrawable(ThemeManager.getDrawableOrDefault(context, "ic_emr_edit", R.drawable.icon_edit));
	}
	
}
