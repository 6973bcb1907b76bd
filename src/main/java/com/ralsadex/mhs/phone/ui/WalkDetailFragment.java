package com.ralsadex.mhs.phone.ui;

/**
 * The date picker under the name the user center and the daily-health card use.
 */
public class WalkDetailFragment extends DatePickerFragment {
}
