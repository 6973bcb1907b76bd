/*
 * Screen for entering body exam results. onCreate loads the exam catalogue from BodyExamManager
 * and reads the caller's sex and age from the intent, falling back to the current user's profile.
 * onCreateView then builds the title bar, the list and the foot_layout click handler. The list is
 * backed by examList, which starts with one default entry for exam id 1 and is shown by
 * BodyExamListAdapter against the exams catalogue. The lookup helpers search exams by id, and
 * hasAllExams and isAllFilled check every examList entry against that catalogue.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.helper.BodyExamManager;
import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.healthapps.bodyexam.BodyExamListAdapter;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.SegmentedRadioGroup;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.util.ArrayList;
import java.util.List;

public class BodyExamEntryFragment extends PhoneFragment {

	private final static String TAG = "BodyExamEntryFragment";
	
	private View rootView=null;
	
	ListView listView = null;
	BodyExamListAdapter adapter = null;
	
	/**
	 * The rows shown by the adapter; initExamList seeds it with one default entry.
	 */
	ArrayList<BodyExamException> examList = new ArrayList<BodyExamException>();
	
	/** 体检报告子项目数据源 */
	private List<BodyExam> exams =new ArrayList<BodyExam>();
	
	private ImageView addRecordIcon;

	private TextView addRecordText;

	/**
	 * Read from the extra_show_user_info intent extra; when false the gender and age header is
	 * never built and ageWheel stays null.
	 */
	private boolean showUserInfo = true;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	String callFrom = "";
	
	/**
	 * Defaults held only until onCreate overwrites both from the intent or the current user.
	 */
	String sex = "M";
	int age = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pageName = AppConfig.PageIds.BODY_EXAM_ENTRY;
		
		exams = BodyExamManager.getInstance(getActivity()).getBodyExams();
		// An empty or missing catalogue shows a toast and finishes the activity.
		if (exams == null || exams.size() == 0) {
			Toast.makeText(getActivity(), "where is body_exam.db?", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		
		UserInfo user = UserMgr.getCurrentUser(activity);
		
		Intent it = getActivity().getIntent();
		
		callFrom = it.getStringExtra("callFrom");
		showUserInfo = it.getBooleanExtra("extra_show_user_info", true);

		sex = it.getStringExtra("extra_sex");
		// An empty or absent extra_sex falls back to the user's gender, giving M for male and F
		// otherwise.
		if (TextUtils.isEmpty(sex)) {
			sex = user.male ? "M" : "F"; 
		}
		// extra_age, when present, overrides the age computed from the user's birthday.
		age = it.getIntExtra("extra_age", CommonUtils.getAge(user.birthday));

	}
	
	/**
	 * Names come back in catalogue order, so index i matches exams.get(i).
	 */
	protected List<String> getExamNames() {
		List<String> l = new ArrayList<String>();
		
		for (BodyExam be : exams) {
			l.add(be.getName());
		}
		return l;
	}

	/**
	 * 根据体检项目id取出对应下标
	 */
	protected int indexOfExam(long id) {
		
		for (int i = 0; i<exams.size(); i++) {
			if (id == exams.get(i).getId() ) {
				return i;
			}
		}
		
		// No exam with this id gives -1.
		return -1;
	}
	
	/**
	 * 根据体检项目id取出对应名称
	 */
	protected String getExamName(long id) {
		
		for (BodyExam be: exams) {
			if (id == be.getId()) {
				return be.getName();
			}
		}
		
		// Unknown ids give an empty name rather than null.
		return "";
	}
	
	/**
	 * Returns null when no exam has this id; hasAllExams and isAllFilled treat that as failure.
	 */
	final BodyExam findExam(long id) {
		for (int i = 0; i<exams.size(); i++) {
			if (id == exams.get(i).getId() ) {
				return exams.get(i);
			}
		}
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frg_apps_body_exam_entry, container, false);
	
		// Order matters: initExamList needs rootView, and it adds the header and footer before
		// setting the adapter.
		initTitleBar();
		initExamList();
		initFootClick();
		
		return rootView;
	}

	private void initTitleBar() {
		TitleBarHelper.setTitle(rootView, R.string.title_body_exam_entry);
		TitleBarHelper.setBackListener(rootView, new BackClickListener2(this));
	}

	
	// 年龄选择器
	private WheelHorizontalView ageWheel;
	
	private void initAgeSelector() {
		
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_apps_body_exam_headview, null);
		// Added before initExamList sets the adapter, since older ListView versions reject header
		// views added after setAdapter.
		listView.addHeaderView(headerView);
		
	    SegmentedRadioGroup group = (SegmentedRadioGroup) headerView.findViewById(R.id.segment_text);
        group.setOnCheckedChangeListener(new GenderCheckedListener(this));
		// Checks the button matching the current sex, so the header starts in step with it.
		group.check("M".equals(sex) ? R.id.button_male : R.id.button_female);
		
		ageWheel = (WheelHorizontalView) headerView.findViewById(R.id.age_horizontal);
		// Wheel items are the ages 1 to 120, so an item's index is its age minus one.
		NumericWheelAdapter ageAdapter = new NumericWheelAdapter(getActivity(), 1, 120, "%d");
		ageAdapter.setItemResource(R.layout.wheel_text_centered_hor);
		ageAdapter.setItemTextResource(R.id.text);
		ageWheel.setViewAdapter(ageAdapter);
		ageWheel.addChangingListener(new WheelChangeListener(this));
		// For age 30 this selects item 29; an age outside 1 to 120 falls outside the wheel's
		// range.
		ageWheel.setCurrentItem(age-1);
		
	}

	
	/**
	 * Builds the starting row: exam id 1 with its catalogue name, or an empty name if id 1 is not
	 * in exams.
	 */
	final BodyExamException createDefaultException() {

		BodyExamException exam = new BodyExamException();
		
		exam.setItemId(1L);
		exam.setItemName(getExamName(1L));
		
		return exam;
		
	}
	
	private void initExamList() {
		
		listView = (ListView) rootView.findViewById(R.id.body_exam_listview);

		
		if (showUserInfo) {
			
			initAgeSelector();
			
		}
		
		// The add-record footer; its icon and text are kept in fields so bindView2 can theme them.
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_apps_body_exam_footview, null);
		
		addRecordIcon = (ImageView)footerView.findViewById(R.id.vAddRecordIcon);
		addRecordText = (TextView)footerView.findViewById(R.id.vAddRecord);
		footerView.setOnClickListener(new AddExceptionClickListener(this));
		
		listView.addFooterView(footerView);
		
		// The list always starts with one default row.
		examList.add(createDefaultException());
		
		adapter = new BodyExamListAdapter(getActivity(), examList, exams);
		listView.setAdapter(adapter);
		
	}
	
	
	private void initFootClick() {
		
		// foot_layout gets the SubmitClickListener; it is a different view from the add-record
		// footer inside the list.
		View footerView = rootView.findViewById(R.id.foot_layout);
		footerView.setOnClickListener(new SubmitClickListener(this));
		
	}

	/**
	 * True only when examList is non-empty and each entry's item id exists in exams; an empty list
	 * counts as incomplete.
	 */
	final boolean hasAllExams() {
		
		if (examList == null || examList.size() == 0) {
			return false;
		}
		
		for (BodyExamException bee : examList) {
			if (findExam(bee.getItemId()) == null) {
				return false;
			}
		}
		
		return true;
	}
	

	/**
	 * Stricter than hasAllExams: each entry's exam must also rate its result value as something
	 * other than NULL or ERROR. Example: one entry whose checkValue gives ERROR makes the whole
	 * list count as unfilled.
	 */
	final boolean isAllFilled() {
		
		if (examList == null || examList.size() == 0) {
			return false;
		}
		
		for (BodyExamException bee : examList) {
			BodyExam exam = findExam(bee.getItemId());
			if (exam == null) {
				return false;
			}
			
			BodyExam.ExamType type = exam.checkValue(bee.getResultValue());
			if (type == BodyExam.ExamType.NULL || type == BodyExam.ExamType.ERROR) {
				return false;
			}
			
		}
		
		return true;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the base pause runs.
		hideKeyboard();
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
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
		super.bindView2();
		
		// Theme colour, with the title_bar_bg colour resource as fallback.
		int color = ThemeManager.getThemeColor(activity, "title_bar_bg", activity.getResources().getColor(R.color.title_bar_bg));
		
		// ageWheel exists only when showUserInfo caused the header to be built.
		if (ageWheel != null) {
			ageWheel.setmSelectionDivider(new ColorDrawable(color));
			((NumericWheelAdapter)ageWheel.getViewAdapter()).setTextColor(color); 
		}
		
		ThemeManager.applyBackground(activity, rootView.findViewById(R.id.foot_layout));
		
		// addRecordText and addRecordIcon are set in initExamList, so this needs the view to have
		// been created.
		addRecordText.setTextColor(color);
		addRecordIcon.setImageDrawable(ThemeManager.getDrawable(activity, "slc_apps_add_body_exam", R.drawable.slc_apps_add_body_exam));
	}
}
