/*
 * Builds the form for adding one health reading by hand. onCreateView reads the data type from the
 * arguments, inflates the shared add-data layout into the scroll view, and then shows, labels and
 * restricts input rows to suit that type. The date and time texts start at the current moment and
 * open pickers through their click listeners, whose results are written back into these
 * package-visible fields. The save button hands the whole dialog to SaveClickListener, which reads
 * the fields and type directly, so those fields must be set before any click.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceConstants.DeviceType;
import com.ralsadex.mhs.phone.healthcenter.util.DateFormatUtil;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.Calendar;

public class ItemPickerDialog extends FragmentHelper {

	/** 输入的哪一类健康数据 */
	private static final String ARG_TYPE = "fragment_arg";
	/**
	 * Picker modes that the date, time and sport click listeners hand to ValuePickerFragment
	 * through FragmentHelper.addFragmentWithArgs.
	 */
	public static final int MODE_DATE= 1;
	public static final int MODE_TIME= 2;
	public static final int MODE_SPORT= 3;

	/**
	 * Data type read from ARG_TYPE; it is -1 when the argument is absent, which matches no case in
	 * setupType or in the save handler.
	 */
	int type;
	LinearLayout glucoseLayout;
	View rootView;
	TextView dateText,timeText;
	RadioGroup radioLimosis,radioDiabetes;
	private Button saveButton; 
	private View contentView;
	private RelativeLayout item1,item2,item3;
	private TextView label1,label2,label3;
	EditText input1,input2,input3;

	private void bindTitleBar() {
		TitleBarHelper.setTitle(rootView, "" + DeviceType.getTypeName(type) + "");
		// 设置返回按钮响应
		TitleBarHelper.setBackListener(rootView, new BackClickListener(this));
	}
	
	/** 数据选择结束 */
	public interface OnPickedListener {
		void onPicked();
	}
	/**
	 * SaveClickListener calls onPicked on this after each successful save with no null check, so
	 * it must be set before the save button is used.
	 */
	OnPickedListener listener;
	public OnPickedListener getListener() {
		return listener;
	}
	public void setListener(OnPickedListener listener) {
		this.listener = listener;
	}
	/**
	 * 填充详细数据内容
	 */
	private void inflateContent() {
		ScrollView scroller = (ScrollView) rootView.findViewById(R.id.svBody);

		contentView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_add_data, null);
		
		dateText = (TextView)contentView.findViewById(R.id.tvDate);
		timeText = (TextView)contentView.findViewById(R.id.tvTime);
		glucoseLayout = (LinearLayout)contentView.findViewById(R.id.llGlu);
		scroller.addView(contentView);
		radioLimosis = (RadioGroup)contentView.findViewById(R.id.rg6);
		radioDiabetes = (RadioGroup)contentView.findViewById(R.id.rg8);
		
		// The save button lives in rootView rather than in the inflated content, so it is looked
		// up there.
		saveButton = (Button)rootView.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	/**
	 * 三个输入项
	 */
	private void setupThreeFields(String label1Text,String label2Text,String label3Text,String label1Hint,String label2Hint,String label3Hint){
		label1.setText(label1Text);
		label2.setText(label2Text);
		label3.setText(label3Text);
		input1.setHint(label1Hint);
		input2.setHint(label2Hint);
		input3.setHint(label3Hint);
	}
	
	/**
	 * 一个输入项
	 */
	private void setupSingleField(String label1Text, String hint) {
		label1.setText(label1Text);
		input1.setHint(hint);
		item2.setVisibility(View.GONE);
		item3.setVisibility(View.GONE);
	}
	
	private void setupTwoFields(String label1Text, String label2Text,String label1Hint,String label2Hint)
	{
		label1.setText(label1Text);
		label2.setText(label2Text);
		input1.setHint(label1Hint);
		input2.setHint(label2Hint);
		item3.setVisibility(View.GONE);
	}
	
	/**
	 * 按类型填充数据编辑项
	 */
	private void setupType() {
		// Requires inflateContent to have run first, because it uses dateText, timeText and
		// contentView.
		Calendar calendar = Calendar.getInstance();
		// Both texts default to now; SaveClickListener later joins them into the record's
		// createTime.
		dateText.setText(DateFormatUtil.DateFormatter.format(calendar.getTime()));
		timeText.setText(DateFormatUtil.TimeFormatter.format(calendar.getTime()));
		dateText.setOnClickListener(new DateClickListener(this));
		timeText.setOnClickListener(new TimeClickListener(this));
		
		// These rows, labels and inputs are assigned before the switch because setupSingleField,
		// setupTwoFields and setupThreeFields dereference them.
		item1 = (RelativeLayout)contentView.findViewById(R.id.rlItem1);
		item2 = (RelativeLayout)contentView.findViewById(R.id.rlItem2);
		item3 = (RelativeLayout)contentView.findViewById(R.id.rlItem3);
		
		label1 = (TextView)contentView.findViewById(R.id.tvLabel1);
		label2 = (TextView)contentView.findViewById(R.id.tvLabel2);
		label3 = (TextView)contentView.findViewById(R.id.tvLabel3);
		
		input1 = (EditText)contentView.findViewById(R.id.etValue1);
		input2 = (EditText)contentView.findViewById(R.id.etValue2);
		input3 = (EditText)contentView.findViewById(R.id.etValue3);
		
		View view1 = (View)contentView.findViewById(R.id.view1);
		View view2 = (View)contentView.findViewById(R.id.view2);
		View view3 = (View)contentView.findViewById(R.id.view3);
		
		// 根据传入的类型，设置数据编辑项
		switch (type) {
		case 4: // 体重
		{
			 setupSingleField("", "");
			 
			 // DigitsKeyListener(false, true) allows unsigned decimals, while (false, false) on
			 // the integer fields allows digits only; this matches the Float or Integer parsing in
			 // the save handler.
			 input1.setKeyListener(new DigitsKeyListener(false, true));
		}
			break;
		case 2: // 血压心率
		{
			 setupThreeFields("", "", "", "", "", "");
			 
			 input1.setKeyListener(new DigitsKeyListener(false, false));
			 input2.setKeyListener(new DigitsKeyListener(false, false));
			 input3.setKeyListener(new DigitsKeyListener(false, false));
			 
			 view2.setVisibility(View.VISIBLE);
			 view3.setVisibility(View.VISIBLE);
		}
			break;
		case 5: // 血糖
		{
			setupSingleField("", "");
			
			glucoseLayout.setVisibility(View.VISIBLE);
			
			 input1.setKeyListener(new DigitsKeyListener(false, true));
		}
			break;
		case 1: // 运动
		{
			 setupTwoFields("", "","","");
			 view2.setVisibility(View.VISIBLE);
			 // Not focusable, so the sport name cannot be typed and is set only through the picker
			 // that SportClickListener opens.
			 input1.setFocusable(false);
			 input1.setOnClickListener(new SportClickListener(this));
			 input2.setKeyListener(new DigitsKeyListener(false, false));
		}
			break;
		case 3: // 体温
		{
			setupSingleField("", "");
			
			 input1.setKeyListener(new DigitsKeyListener(false, true));
		}
			break;
		case 6: // 心率
		{
			setupSingleField("", "");
			
			 input1.setKeyListener(new DigitsKeyListener(false, false));
		}
			break;
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		//界面关闭时，隐藏软键盘
		hideKeyboard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		type = args.getInt(ARG_TYPE, -1);

		rootView = inflater.inflate(R.layout.frg_hlth_add_data, container, false);
		// Order matters: inflateContent creates the views that setupType fills, and bindTitleBar
		// needs type for the title.
		inflateContent();
		setupType();
		bindTitleBar();
		return rootView;
	}

	@Override
	public void bindView2() {
		super.bindView2();
		//对弹出框的处理，保证两个单选组能正确设置主题
		ThemeManager.applyTheme(context, radioLimosis);
		ThemeManager.applyTheme(context, radioDiabetes);
	}
}
