/*
 * Shows a date picker inflated over the page and reports the chosen day as "yyyy-MM-dd".
 * onCreateView reads the optional "date_start", "date_end" and "date" arguments, sets the range
 * first and then the initial day, defaulting to today when "date" is missing or unparseable. OK
 * removes the fragment and then passes the picked day to the listener; cancel only removes it.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ralsadex.mhs.phone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date picker laid over the page. Arguments: "date" (the date shown first), "date_start" and
 * "date_end" (the range), all "yyyy-MM-dd". OK tells the listener the date ("yyyy-MM-dd"); OK and
 * cancel close the picker.
 */
public class DatePickerFragment extends Fragment {

	public interface DateSelectListener {
		void onDateSelected(String date);
	}

	private static final String PATTERN = "yyyy-MM-dd";

	private DateSelectListener listener;
	private DatePicker picker;

	public void setDateSelectListener(DateSelectListener listener) {
		this.listener = listener;
	}

	public void setOnDateSelectListener(DateSelectListener listener) {
		setDateSelectListener(listener);
	}

	/**
	 * Null, empty or unparseable text gives null, which callers treat as "not given"; Locale.US
	 * keeps parsing and formatting in ASCII digits.
	 */
	private static Date parse(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_date_picker_core, container, false);
		picker = (DatePicker) root.findViewById(R.id.date_picker);
		// Without arguments an empty bundle stands in, so every date below is simply absent.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		Date start = parse(args.getString("date_start"));
		Date end = parse(args.getString("date_end"));
		// The range is set before init, and a missing bound leaves the picker's own limit in
		// place.
		if (start != null) {
			picker.setMinDate(start.getTime());
		}
		if (end != null) {
			picker.setMaxDate(end.getTime());
		}
		Date date = parse(args.getString("date"));
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged;
		// no change listener is set.
		picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		root.findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only year, month and day are set, and only they are formatted; for example,
				// month index 0 and day 5 format as "-01-05".
				Calendar c = Calendar.getInstance();
				c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				// The picker is removed before the listener runs, so a listener may open another
				// picker right away.
				close();
				if (listener != null) {
					listener.onDateSelected(new SimpleDateFormat(PATTERN, Locale.US).format(c.getTime()));
				}
			}
		});
		root.findViewById(R.id.date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return root;
	}

	/**
	 * Does nothing when the fragment is already detached.
	 */
	private void close() {
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
