/*
 * Builds the user info page, where gender, birthday, height and weight are edited and written
 * straight into the current UserInfo, each change followed by UserMgr.saveConfigure. bindViews
 * fills the radio buttons, birthday label and two numeric wheels from the user before attaching
 * their listeners. Helper listeners in this package reach back through package-visible fields and
 * methods. The birthday is picked in a DatePickerDialog whose onDateSet rejects future dates and
 * uses skipDateSet to handle one callback per shown dialog.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 用户中心--用户信息
 * 属性页
 */
public class UserInfoFragment extends PhoneFragment implements DatePickerDialog.OnDateSetListener {

	RadioButton maleRadio;
	RadioButton femaleRadio;
	private TextView birthdayText;

	/**
	 * WeightWheelChangeListener compares the wheel it receives with these two fields to tell a
	 * height change from a weight change.
	 */
	WheelHorizontalView heightWheel;
	WheelHorizontalView weightWheel;

	/**
	 * Per instance; cleared each time the picker is shown, so the first onDateSet call for that
	 * dialog is processed and any further call from the same dialog is skipped.
	 */
	boolean skipDateSet;

	/**
	 * One listener instance serves both wheels.
	 */
	private OnWheelChangedListener wheelChangeListener = new WeightWheelChangeListener(this);

	private CompoundButton.OnCheckedChangeListener genderCheckListener = new GenderCheckListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = PageIds.USER_CENTER_USER_INFO;
		final View v = inflater.inflate(R.layout.frg_user_center_user_info, container, false);
		bindViews(v);
		return v;
	}

	private void bindViews(View v) {
		//绑定视图实例,当性别的RadioButton联动及体重身高选择框的显示修改数据表
		UserInfo user = UserMgr.getCurrentUser(context);

		setupTitleBar(v);

		maleRadio = (RadioButton) v.findViewById(R.id.vMale);
		femaleRadio = (RadioButton) v.findViewById(R.id.vFemale);
		// user.male true means male. The listeners are attached only after this initial state is
		// set, so showing the page saves nothing.
		if (user.male) {
			maleRadio.setChecked(true);
			femaleRadio.setChecked(false);
		} else {
			maleRadio.setChecked(false);
			femaleRadio.setChecked(true);
		}
		maleRadio.setOnCheckedChangeListener(genderCheckListener);
		femaleRadio.setOnCheckedChangeListener(genderCheckListener);

		birthdayText = (TextView) v.findViewById(R.id.vBirthdayText);
		birthdayText.setText(user.birthday);
		birthdayText.setOnClickListener(new BirthdayClickListener(this));

		heightWheel = (WheelHorizontalView) v.findViewById(R.id.weight_ruler_view);
		// The height wheel covers 120 to 250, so a wheel index is the height minus 120.
		NumericWheelAdapter heightAdapter = new NumericWheelAdapter(getActivity(), 120, 250, "%d");
		heightAdapter.setItemResource(R.layout.wheel_text_centered_hor1);
		heightAdapter.setItemTextResource(R.id.text);
		heightWheel.setViewAdapter(heightAdapter);
		heightWheel.addChangingListener(wheelChangeListener);
		long height = user.height;
		// Example: a stored height of 170 selects index 50, and WeightWheelChangeListener adds 120
		// back when the wheel moves.
		heightWheel.setCurrentItem((int) height - 120);

		weightWheel = (WheelHorizontalView) v.findViewById(R.id.weight_horizontal);
		// The weight wheel covers 10 to 250; a stored weight of 65 selects index 55.
		NumericWheelAdapter weightAdapter = new NumericWheelAdapter(getActivity(), 10, 250, "%d");
		weightAdapter.setItemResource(R.layout.wheel_text_centered_hor1);
		weightAdapter.setItemTextResource(R.id.text);
		weightWheel.setViewAdapter(weightAdapter);
		weightWheel.addChangingListener(wheelChangeListener);
		long weight = user.weight;
		weightWheel.setCurrentItem((int) weight - 10);
	}

	protected void showDatePicker() {
		Calendar c = Calendar.getInstance();
		// Parses the stored birthday as yyyy-MM-dd; if parsing fails, the stack trace is printed
		// and the picker opens on today's date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(format.parse(UserMgr.getCurrentUser(context).birthday));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		skipDateSet = false;
		new DatePickerDialog(getView().getContext(), 3, this,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setupTitleBar(final View v) {
		TitleBarHelper.setTitle(v, R.string.user_center_user_info_title);
		TitleBarHelper.setBackListener(v, new FinishClickListener(this));
	}

	public void onDateSet(DatePicker v, int year, int month, int day) {
		// Set after the check, so only the first call per shown picker goes on past the return.
		if (skipDateSet) return;
		skipDateSet = true;

		// now is read before the calendar is moved to the chosen date, and set keeps the current
		// time of day, so choosing today gives a difference of 0 and is accepted.
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		calendar.set(year, month, day);
		// A later date shows an error toast and leaves the birthday unchanged.
		if (calendar.getTime().getTime() - now > 0) {
			Toast.makeText(getActivity(), R.string.user_center_user_info_alert_error_date, Toast.LENGTH_SHORT).show();
		} else {
			Date date = calendar.getTime();
			SimpleDateFormat ft = new SimpleDateFormat("yyy-MM-dd");
			String dateString = ft.format(date);
			// The label and the stored birthday get the same formatted string, and then the user
			// is saved.
			birthdayText.setText(dateString);
			UserMgr.getCurrentUser(context).birthday = dateString;

			UserMgr.saveConfigure(getActivity());
		}
	}
}
