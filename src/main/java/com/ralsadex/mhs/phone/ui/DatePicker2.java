package com.ralsadex.mhs.phone.ui;

/**
 * The date picker under the name the daily-health pages use.
 */
public class DatePicker2 extends DatePickerFragment {
}
